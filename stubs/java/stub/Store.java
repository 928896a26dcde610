package stub;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The backend stand-in's state for the run: the accounts and the codes sent by SMS or e-mail. */
public class Store {
    public final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, String> codes = new HashMap<String, String>();
    public final SecureRandom random = new SecureRandom();
    private int counter = 1000;

    public synchronized int next() {
        return ++counter;
    }

    public Account byUid(String uid) {
        for (Account a : accounts) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    public Account byUsername(String username) {
        for (Account a : accounts) {
            if (a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }

    public Account byPhone(String phone) {
        for (Account a : accounts) {
            if (a.phonenum.equals(phone)) {
                return a;
            }
        }
        return null;
    }

    /** Stands in for the SMS and e-mail gateways: makes a code for the phone or address and prints it. */
    public synchronized String sendCode(String to) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(to, code);
        System.out.println("stub: code " + code + " sent to " + to);
        return code;
    }

    /** The last code sent to that phone or address, or null. */
    public synchronized String code(String to) {
        return codes.get(to);
    }

    /** A new random token. */
    public String token() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }
}
