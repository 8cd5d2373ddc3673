package com.branoro.map.sdk.rest.result;

/**
 * The mail servers configured for the company (sysconfig/getEmailConfig).
 */
public class MailConfig {
}
