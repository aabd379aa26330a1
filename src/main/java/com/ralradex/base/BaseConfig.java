package com.ralradex.base;

/**
 * Common base of the SDK's server address holders.
 */
public class BaseConfig {
}
