package com.example.yumiaokeji.yumiaochuxu.utils;

/** A call back to the screen that opened a widget. */
public interface MyCallInterface {
    void method();
}
