/*
 * Keeps lifetime game statistics in the private "stats" preferences. The constructor loads ten int
 * counters, each 0 when absent, and accumulate folds one finished game into them in memory. save
 * writes all ten back. Nothing persists until save is called, so a caller must accumulate and then
 * save with a context that reaches the same preferences.
 */
package com.soltavex.orebuster;

import android.content.Context;
import android.content.SharedPreferences;

public class GameStats {
    int copper;
    int silver;
    int gold;
    int adamantite;
    int mithril;
    int score;
    int points;
    int amount;
    int level;
    int time;

    public GameStats(Context context) {
        SharedPreferences stats = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
        copper = stats.getInt("copper", 0);
        silver = stats.getInt("silver", 0);
        gold = stats.getInt("gold", 0);
        adamantite = stats.getInt("adamantite", 0);
        mithril = stats.getInt("mithril", 0);
        score = stats.getInt("score", 0);
        points = stats.getInt("points", 0);
        amount = stats.getInt("amount", 0);
        level = stats.getInt("level", 0);
        time = stats.getInt("time", 0);
    }

    /**
     * Ore counts and time are summed, while score, points, amount and level keep only the best
     * value. For example, a stored score of 300 with sc 250 stays 300, and copper 10 with cop 4
     * becomes 14. Sums are plain int additions and wrap past Integer.MAX_VALUE.
     */
    public void accumulate(int cop, int sil, int gol, int adam, int mith, int sc, int po, int am, int lev, int t) {
        copper += cop;
        silver += sil;
        gold += gol;
        adamantite += adam;
        mithril += mith;
        if (sc > score) {
            score = sc;
        }
        if (po > points) {
            points = po;
        }
        if (am > amount) {
            amount = am;
        }
        if (lev > level) {
            level = lev;
        }
        time += t;
    }

    public void save(Context context) {
        SharedPreferences stats = context.getSharedPreferences("stats", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = stats.edit();
        editor.putInt("copper", copper);
        editor.putInt("silver", silver);
        editor.putInt("gold", gold);
        editor.putInt("adamantite", adamantite);
        editor.putInt("mithril", mithril);
        editor.putInt("score", score);
        editor.putInt("points", points);
        editor.putInt("amount", amount);
        editor.putInt("level", level);
        editor.putInt("time", time);
        editor.commit();
    }
}
