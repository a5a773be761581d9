package com.evvatec.comforthome.bean;

/**
 * Mapp reply with error code and message only.
 */
public class BindUserRandomResponse extends GeneralResponseBean {
}
