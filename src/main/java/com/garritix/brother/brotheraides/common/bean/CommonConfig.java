package com.garritix.brother.brotheraides.common.bean;

/** The common config (config/lists on the config host); no screen reads its fields yet. */
public class CommonConfig {
}
