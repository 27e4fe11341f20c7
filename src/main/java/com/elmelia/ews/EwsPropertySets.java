package com.elmelia.ews;

import com.jalnetor.ews.EwsPlugin;

import microsoft.exchange.webservices.data.BasePropertySet;
import microsoft.exchange.webservices.data.IEmailMessageSchema;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IPropertySet;

/**
 * The property sets items are found and bound with.
 */
public class EwsPropertySets {
    // The factory fills the schema fields read below, so it is built first.
    private static final IFactory factory = EwsPlugin.factory();

    /**
     * Ids and item class: enough to pick the set an item is loaded with.
     */
    public static final IPropertySet FIND = factory.new_PropertySet(IEmailMessageSchema.ItemClass);

    public static final IPropertySet FIRST_CLASS = factory.new_PropertySet(BasePropertySet.FirstClassProperties);

    /**
     * Ids, the read flag and the follow-up flag.
     */
    public static final IPropertySet FLAGS = factory.new_PropertySet(IEmailMessageSchema.IsRead, IEmailMessageSchema.FlagStatus);

    public static final IPropertySet FIND_ITEMS = FLAGS;

    /**
     * What a message list row shows.
     */
    public static final IPropertySet HEADERS = factory.new_PropertySet(IEmailMessageSchema.Subject,
            IEmailMessageSchema.From, IEmailMessageSchema.ToRecipients, IEmailMessageSchema.CcRecipients,
            IEmailMessageSchema.DateTimeCreated, IEmailMessageSchema.DateTimeReceived, IEmailMessageSchema.IsRead,
            IEmailMessageSchema.Importance, IEmailMessageSchema.ItemClass, IEmailMessageSchema.HasAttachments,
            IEmailMessageSchema.Size);

    /**
     * Everything MessageRecord.fromEwsItem reads.
     */
    public static final IPropertySet FULL_MESSAGE = factory.new_PropertySet(IEmailMessageSchema.Subject,
            IEmailMessageSchema.From, IEmailMessageSchema.ToRecipients, IEmailMessageSchema.CcRecipients,
            IEmailMessageSchema.ReplyTo, IEmailMessageSchema.DateTimeCreated, IEmailMessageSchema.DateTimeReceived,
            IEmailMessageSchema.IsRead, IEmailMessageSchema.Importance, IEmailMessageSchema.ItemClass,
            IEmailMessageSchema.HasAttachments, IEmailMessageSchema.Size, IEmailMessageSchema.InternetMessageId,
            IEmailMessageSchema.InReplyTo, IEmailMessageSchema.References, IEmailMessageSchema.FlagStatus);

    /**
     * A message to read: its headers, body and attachments.
     */
    public static final IPropertySet DETAILS = factory.new_PropertySet(IEmailMessageSchema.Subject,
            IEmailMessageSchema.From, IEmailMessageSchema.ToRecipients, IEmailMessageSchema.CcRecipients,
            IEmailMessageSchema.BccRecipients, IEmailMessageSchema.ReplyTo, IEmailMessageSchema.DateTimeCreated,
            IEmailMessageSchema.DateTimeReceived, IEmailMessageSchema.IsRead, IEmailMessageSchema.Importance,
            IEmailMessageSchema.ItemClass, IEmailMessageSchema.HasAttachments, IEmailMessageSchema.Size,
            IEmailMessageSchema.InternetMessageId, IEmailMessageSchema.InReplyTo, IEmailMessageSchema.References,
            IEmailMessageSchema.Body, IEmailMessageSchema.Attachments);
}
