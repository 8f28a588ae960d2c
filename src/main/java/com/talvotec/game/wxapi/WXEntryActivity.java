package com.talvotec.game.wxapi;

import com.pridarel.game.WXEntry;

/**
 * 微信sdk里面predeal的类名固定
 */
public class WXEntryActivity extends WXEntry {
	
}
