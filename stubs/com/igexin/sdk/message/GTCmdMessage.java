package com.igexin.sdk.message;

/**
 * Stands in for the Getui SDK's command result (com.igexin.sdk, not served by Maven Central); the
 * app reads nothing of it.
 */
public class GTCmdMessage {
}
