/* Stand-in for the UniSDK host library (not served by any registry): an order, unused by this channel. */
package com.netease.ntunisdk.base;

public class OrderInfo {
}
