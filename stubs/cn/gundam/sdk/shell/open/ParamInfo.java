/*
 * Part of the stand-in for the UC channel SDK (a sign-in and billing service, not to be had here);
 * see cn.uc.gamesdk.UCGameSdk.
 */
package cn.gundam.sdk.shell.open;

/** The game's parameters for initSdk. */
public class ParamInfo {
    private int gameId;
    private int serverId;
    private UCOrientation orientation;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    @Override
    public String toString() {
        return "gameId=" + gameId + " serverId=" + serverId + " orientation=" + orientation;
    }
}
