/*
 * Wraps an AccountBean as a list entry titled with the bean's account name and always reported as
 * not enabled.
 */
package com.quanelix.application.beans;

import com.quanelix.common.beans.AccountBean;

public class AccountItem implements TitledItem {
    public final AccountBean account;
    private final String title;

    public AccountItem(AccountBean account) {
        this.account = account;
        // The name is copied once here, so later changes to the bean do not change getTitle; a
        // null account throws here.
        this.title = account.getAccName();
    }

    public AccountBean getAccount() {
        return account;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

}
