/*
 * Supplies a page name, which ActivityStack matches when it closes pages.
 */
package com.evvatec.comforthome.j.b;

public interface PageNameProvider {
    /**
     * 获取页面名称
     */
    String getPageName();
}
