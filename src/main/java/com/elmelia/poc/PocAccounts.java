package com.elmelia.poc;

/**
 * AccountTypes under the name AppUtils.extractNames reads its items by; PocAccounts.Account2 is
 * AccountTypes.Account2.
 */
public interface PocAccounts extends AccountTypes {
}
