// Stand-in for the platform's crash report parameters: it keeps the game id that crash reports
// would carry.
package com.iqiyi.game.bingo.generic;

import android.util.Log;

public class CrashReportParams {
    private static final CrashReportParams instance = new CrashReportParams();
    private String game_id = "";

    public static CrashReportParams getInstance() {
        return instance;
    }

    public void setGame_id(String gameId) {
        game_id = gameId;
        Log.i("CrashReportParams", "game_id=" + game_id);
    }
}
