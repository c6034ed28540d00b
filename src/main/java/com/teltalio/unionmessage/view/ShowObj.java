/*
 * Holds an ID, title, ticker and content text, an Intent and a Serializable payload as one mutable
 * value; the constructor copies each argument into its public field.
 */
package com.teltalio.unionmessage.view;

import android.content.Intent;

import java.io.Serializable;

/**
 * 展示对象
 *
 *
 */
public class ShowObj {

    public Intent intent;

    public int ID;

    public String content;

    public String title;

    public String ticker;

    public Serializable data;

    public ShowObj(int ID, String title, String ticker, String content,
                   Intent intent, Serializable data) {
        this.ID = ID;

        this.content = content;

        this.ticker = ticker;

        this.intent = intent;

        this.title = title;

        this.data = data;

    }
}
