package com.garritix.brother.brotheraides.mine.bean;

/**
 * 休闲游戏 Bean
 */
public class LeisureGameBean {
}
