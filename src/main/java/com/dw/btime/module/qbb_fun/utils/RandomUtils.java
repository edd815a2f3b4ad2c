package com.dw.btime.module.qbb_fun.utils;

/**
 * The same helpers as com.dw.core.utils.RandomUtils (one implementation for both names).
 */
public class RandomUtils extends com.dw.core.utils.RandomUtils {
}
