package com.veltevio.sdk.access;

/** The SDK's answer to exit: the game is to close. */
public class GPExitResult {
}
