/*
 * Process-wide holder, reached through getInstance, for the session, theme and parsed config that
 * the merchant sets before opening checkout and that the screens read later. Each setter replaces
 * the previous value, so starting a second checkout overwrites the first one's state.
 */
package com.cashfree.pg.core.api.persistence;

import com.cashfree.pg.core.api.CFSession;
import com.cashfree.pg.core.api.CFTheme;
import com.cashfree.pg.core.hidden.config.ConfigResponse;

public class CFPersistence {

    private static final CFPersistence INSTANCE = new CFPersistence();

    private CFSession session;
    private CFTheme theme;
    private ConfigResponse configResponse;

    public static CFPersistence getInstance() {
        return INSTANCE;
    }

    public void setSession(CFSession session) {
        this.session = session;
    }

    /**
     * Null until setSession has been called; getOrderId behaves the same way.
     */
    public CFSession.Environment getEnvironment() {
        return session == null ? null : session.getEnvironment();
    }

    public String getOrderId() {
        return session == null ? null : session.getOrderId();
    }

    public CFTheme getTheme() {
        return theme;
    }

    public void setTheme(CFTheme theme) {
        this.theme = theme;
    }

    public ConfigResponse getConfigResponse() {
        return configResponse;
    }

    public void setConfigResponse(ConfigResponse configResponse) {
        this.configResponse = configResponse;
    }
}
