package stub;

/** One mode of one servlet of the backend stand-in: the answer to a request. */
public interface Mode {
    String answer(Req r) throws Exception;
}
