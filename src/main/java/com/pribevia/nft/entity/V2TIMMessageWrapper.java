/*
 * Wraps an IM SDK message so a multi-type list adapter can choose a layout per row. getItemType
 * returns TYPE_CUSTOM (102) when the message carries a custom element and TYPE_MESSAGE (100)
 * otherwise. The wrapped message can be read or swapped through getValue and setValue.
 */
package com.pribevia.nft.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.tencent.imsdk.v2.V2TIMMessage;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class V2TIMMessageWrapper implements MultiItemEntity {
    public static final int TYPE_MESSAGE = 100;
    public static final int TYPE_CUSTOM = 102;
    /**
     * getItemType dereferences this field, so it must be non-null whenever the adapter asks for a
     * type.
     */
    private V2TIMMessage value;


    public V2TIMMessageWrapper(V2TIMMessage v2TIMMessage) {
        this.value = v2TIMMessage;
    }

    @Override
    public int getItemType() {
        int type;
        // A message with a custom element gives 102 and any other gives 100. A null value throws
        // NullPointerException here.
        if (value.getCustomElem() != null) {
            type = TYPE_CUSTOM;
        } else {
            type = TYPE_MESSAGE;
        }
        return type;
    }

    public V2TIMMessage getValue() {
        return value;
    }

    public void setValue(V2TIMMessage value) {
        this.value = value;
    }


    /**
     * Companion has no members, and its public constructor taking DefaultConstructorMarker just
     * delegates to the private one.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
