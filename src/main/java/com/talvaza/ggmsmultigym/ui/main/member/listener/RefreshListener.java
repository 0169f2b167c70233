/*
 * One argument-free callback: whoever holds it calls refresh, and the implementer does the reload.
 */
package com.talvaza.ggmsmultigym.ui.main.member.listener;

/**
 * Told when the member data on screen has changed and must be loaded again: the member list hands itself to
 * MemberAdapter, and MemberAdapter to the invoice sheet's InvoiceAdapter.
 */
public interface RefreshListener {
    void refresh();
}
