package com.alibaba.baichuan.trade.biz.login;

/**
 * Stand-in for the sign-in SDK. The sign-in page is not rebuilt: the session holds whatever
 * account was put in it, and showLogin succeeds only when there is one.
 */
public class AlibcLogin {
    public static final int NOT_SIGNED_IN = -1;
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private Session session = new Session();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public Session getSession() {
        return session;
    }

    /**
     * Unlike the SDK, no sign-in page opens: the callback runs at once, based on the session.
     */
    public void showLogin(AlibcLoginCallback callback) {
        if (signedIn()) {
            callback.onSuccess(0, session.openId, session.nick);
        } else {
            callback.onFailure(NOT_SIGNED_IN, "not signed in");
        }
    }

    public void logout(AlibcLoginCallback callback) {
        if (signedIn()) {
            Session old = session;
            session = new Session();
            callback.onSuccess(0, old.openId, old.nick);
        } else {
            callback.onFailure(NOT_SIGNED_IN, "not signed in");
        }
    }

    private boolean signedIn() {
        return session.openId != null && !session.openId.isEmpty();
    }

    /** The signed-in account. */
    public static class Session {
        public String nick;
        public String avatarUrl;
        public String openId;
        public String openSid;
        public String topAccessToken;
        public String topAuthCode;
    }
}
