/*
 * Carries a message fixed at construction and an optional symbol, which stays null until setSymbol
 * is called.
 */
package com.tordatia.scan.entity;

/**
 * EventBus 消息：msg 说明事件，symbol 附带的标识
 */
public class FirstEvent {
    private String mMsg;
    private String symbol;

    public FirstEvent(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }
}
