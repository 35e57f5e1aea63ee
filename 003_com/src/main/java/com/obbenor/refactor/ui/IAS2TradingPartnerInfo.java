package com.obbenor.refactor.ui;

/**
 * The AS2 trading partner relationship that the AS2 wizard edits.
 */
public interface IAS2TradingPartnerInfo {
}
