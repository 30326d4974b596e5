package com.evsara.snsutils;

/**
 * Common base of the SNS helpers.
 */
public class SNSPluginBase {
}
