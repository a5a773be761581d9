package com.evvatec.comforthome.bean;

/**
 * Mapp reply with error code and message only.
 */
public class AuthEmailCodeBean extends GeneralResponseBean {
}
