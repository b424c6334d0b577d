package com.cf.balalaper.modules.ai.bean;

public final class AiBean {

    public static final AiBean INSTANCE;

    /** resp_common.ret of a submit while an earlier task is still drawing. */
    public static final int ERROR_WORK_DOING = 1001;
    /** resp_common.ret of a submit past the daily drawing limit. */
    public static final int ERROR_LIMIT_MAX = 1002;

    private AiBean() {
    }

    static {
        // Created once in the static initializer; the private constructor blocks other instances.
        AiBean instance = new AiBean();
        INSTANCE = instance;
    }
}
