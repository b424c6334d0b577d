package com.cf.balalaper.modules.ai.bean;

public final class AiBean {

    public static final AiBean INSTANCE;

    private AiBean() {
    }

    static {
        // Created once in the static initializer; the private constructor blocks other instances.
        AiBean instance = new AiBean();
        INSTANCE = instance;
    }
}
