package com.calvivan.adt.net.model;

/**
 * Whether a user is logged in for this run of the app; set on login, cleared when the token is
 * rejected or the user logs out.
 */
public class LoginStatus {

    /**
     * Volatile is needed for double-checked locking, so no thread sees a half-built instance.
     */
    private static volatile LoginStatus loginStatus;
    /**
     * This is held only in memory, so it starts false again in every new process.
     */
    private boolean login;

    private LoginStatus() {
    }

    public static LoginStatus getInstance() {
        if (loginStatus == null) {
            synchronized (LoginStatus.class) {
                if (loginStatus == null) {
                    loginStatus = new LoginStatus();
                }
            }
        }
        return loginStatus;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }
}
