/*
 * Keeps the wallet's deposit, remaining balance, deposit status and frozen funds in the same
 * preferences file as University, under keys prefixed with "w". The constructor loads all four;
 * each setter commits synchronously, then updates its field, and init writes the text "null" to
 * every key.
 */
package com.zalrirel.czar.mybike.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's wallet stored in the shared file "CZAR_XM" under keys with the prefix "w". Setters
 * commit at once.
 */
public class Wallet {
    String deposit="null";
    String remaining="null";
    String deposit_status="null";
    String frozen_funds="null";

    Context ctx;
    SharedPreferences sp;
    SharedPreferences.Editor editor;

    public Wallet(Context ctx) {
        this.ctx = ctx;
        sp=ctx.getSharedPreferences("CZAR_XM", Context.MODE_PRIVATE);
        // One editor is kept for the object's life; each put is committed at once, so no edits
        // stay pending.
        editor=sp.edit();
        getdate();
    }

    public void setDeposit(String deposit) {
        setdate("deposit",deposit);
        this.deposit = deposit;
    }

    public void setRemaining(String remaining) {
        setdate("remaining",remaining);
        this.remaining = remaining;
    }

    public void setDeposit_status(String deposit_status) {
        setdate("deposit_status",deposit_status);
        this.deposit_status = deposit_status;
    }

    public void setFrozen_funds(String frozen_funds) {
        setdate("frozen_funds",frozen_funds);
        this.frozen_funds = frozen_funds;
    }

    public void init()
    {
        deposit="null";
        remaining="null";
        deposit_status="null";
        frozen_funds="null";

        setdate("deposit",deposit);
        setdate("remaining",remaining);
        setdate("deposit_status",deposit_status);
        setdate("frozen_funds",frozen_funds);
    }

    void getdate()
    {
        // A missing key yields the text "null", matching what init writes.
        deposit = sp.getString("wdeposit", "null");
        remaining = sp.getString("wremaining", "null");
        deposit_status = sp.getString("wdeposit_status", "null");
        frozen_funds = sp.getString("wfrozen_funds", "null");
    }

    void setdate(String value ,String data)
    {
        // commit writes before returning; setdate("remaining", x) stores key wremaining, which
        // getdate reads back.
        editor.putString("w"+value,data);
        editor.commit();
    }
}
