/*
 * Subclasses the igexin PushService without adding any members.
 */
package com.pribevia.nft.service;

import com.igexin.sdk.PushService;

public final class WJPushService extends PushService {
}
