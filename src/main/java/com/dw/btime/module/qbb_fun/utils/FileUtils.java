package com.dw.btime.module.qbb_fun.utils;

/**
 * The same helpers as com.dw.core.utils.FileUtils (one implementation for both names).
 */
public class FileUtils extends com.dw.core.utils.FileUtils {
}
