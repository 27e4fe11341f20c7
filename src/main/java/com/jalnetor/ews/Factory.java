/*
 * Adapts the interface types used elsewhere to the concrete classes of the Exchange web services
 * library. Constructing it copies library property definitions into static fields of IItemSchema,
 * IEmailMessageSchema and IFolderSchema, so code that reads those fields must run after a Factory
 * exists; EwsPlugin.factory builds one on first use. The other methods are thin wrappers: those
 * named Class_method call a library static method, and those named new_Class call a constructor.
 * Interface arguments are cast to concrete library classes, so another implementation of an
 * interface fails with ClassCastException.
 */
package com.jalnetor.ews;

import com.jalnetor.ews.commons.utils.XU;

import microsoft.exchange.webservices.data.AlternateId;
import microsoft.exchange.webservices.data.BasePropertySet;
import microsoft.exchange.webservices.data.BodyType;
import microsoft.exchange.webservices.data.EmailAddress;
import microsoft.exchange.webservices.data.EmailMessage;
import microsoft.exchange.webservices.data.EmailMessageSchema;
import microsoft.exchange.webservices.data.ExchangeService;
import microsoft.exchange.webservices.data.ExchangeVersion;
import microsoft.exchange.webservices.data.ExtendedPropertyDefinition;
import microsoft.exchange.webservices.data.IAlternateId;
import microsoft.exchange.webservices.data.IEmailAddress;
import microsoft.exchange.webservices.data.IEmailMessage;
import microsoft.exchange.webservices.data.IEmailMessageSchema;
import microsoft.exchange.webservices.data.IExchangeCredentials;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IFolderSchema;
import microsoft.exchange.webservices.data.IItem;
import microsoft.exchange.webservices.data.IItemId;
import microsoft.exchange.webservices.data.IItemSchema;
import microsoft.exchange.webservices.data.IItemView;
import microsoft.exchange.webservices.data.IMailbox;
import microsoft.exchange.webservices.data.IMessageBody;
import microsoft.exchange.webservices.data.IPropertyDefinition;
import microsoft.exchange.webservices.data.IPropertyDefinitionBase;
import microsoft.exchange.webservices.data.IPropertySet;
import microsoft.exchange.webservices.data.IRelationalFilter;
import microsoft.exchange.webservices.data.ISearchFilter;
import microsoft.exchange.webservices.data.IStreamingSubscription;
import microsoft.exchange.webservices.data.IStreamingSubscriptionConnection;
import microsoft.exchange.webservices.data.IdFormat;
import microsoft.exchange.webservices.data.Item;
import microsoft.exchange.webservices.data.ItemId;
import microsoft.exchange.webservices.data.ItemSchema;
import microsoft.exchange.webservices.data.ItemView;
import microsoft.exchange.webservices.data.LogicalOperator;
import microsoft.exchange.webservices.data.Mailbox;
import microsoft.exchange.webservices.data.MapiPropertyType;
import microsoft.exchange.webservices.data.MdExchangeCredentials;
import microsoft.exchange.webservices.data.MessageBody;
import microsoft.exchange.webservices.data.OffsetBasePoint;
import microsoft.exchange.webservices.data.PropertyDefinition;
import microsoft.exchange.webservices.data.PropertyDefinitionBase;
import microsoft.exchange.webservices.data.PropertySet;
import microsoft.exchange.webservices.data.SearchFilter;
import microsoft.exchange.webservices.data.StreamingSubscriptionConnection;
import microsoft.exchange.webservices.data.autodiscover.AutodiscoverService;
import microsoft.exchange.webservices.data.autodiscover.IAutodiscoverService;
import microsoft.exchange.webservices.data.folders.Folder;
import microsoft.exchange.webservices.data.folders.FolderId;
import microsoft.exchange.webservices.data.folders.FolderSchema;
import microsoft.exchange.webservices.data.folders.FolderView;
import microsoft.exchange.webservices.data.folders.IFolder;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public class Factory implements IFactory {
	/**
	 * Each construction reassigns the same static fields; a second instance would overwrite them,
	 * and FlagStatus would become a new definition object.
	 */
	public Factory() {
		// DateTimeCreated and ItemClass go to both IItemSchema and IEmailMessageSchema, so both
		// names share one definition object.
		IItemSchema.DateTimeCreated = ItemSchema.DateTimeCreated;
		IItemSchema.ItemClass = ItemSchema.ItemClass;
		// Subject, DateTimeCreated, DateTimeReceived, HasAttachments, Size, Importance, ItemClass,
		// InReplyTo, Body and Attachments come from ItemSchema, and the rest come from
		// EmailMessageSchema.
		IEmailMessageSchema.Subject = ItemSchema.Subject;
		IEmailMessageSchema.From = EmailMessageSchema.From;
		IEmailMessageSchema.ToRecipients = EmailMessageSchema.ToRecipients;
		IEmailMessageSchema.CcRecipients = EmailMessageSchema.CcRecipients;
		IEmailMessageSchema.BccRecipients = EmailMessageSchema.BccRecipients;
		IEmailMessageSchema.ReplyTo = EmailMessageSchema.ReplyTo;
		IEmailMessageSchema.DateTimeCreated = ItemSchema.DateTimeCreated;
		IEmailMessageSchema.DateTimeReceived = ItemSchema.DateTimeReceived;
		IEmailMessageSchema.HasAttachments = ItemSchema.HasAttachments;
		IEmailMessageSchema.IsRead = EmailMessageSchema.IsRead;
		IEmailMessageSchema.Size = ItemSchema.Size;
		IEmailMessageSchema.Importance = ItemSchema.Importance;
		IEmailMessageSchema.ItemClass = ItemSchema.ItemClass;
		IEmailMessageSchema.InternetMessageId = EmailMessageSchema.InternetMessageId;
		IEmailMessageSchema.InReplyTo = ItemSchema.InReplyTo;
		IEmailMessageSchema.References = EmailMessageSchema.References;
		IEmailMessageSchema.Body = ItemSchema.Body;
		IEmailMessageSchema.Attachments = ItemSchema.Attachments;
		// PR_FLAG_STATUS, the follow-up flag: 2 flagged, 0 none.
		IEmailMessageSchema.FlagStatus = new ExtendedPropertyDefinition(0x1090, MapiPropertyType.Integer);
		IFolderSchema.DisplayName = FolderSchema.DisplayName;
	}

	@Override
	public IEmailMessage EmailMessage_bind(IExchangeService service, IItemId id, IPropertySet set) throws Exception {
		// The casts require service, id and set to be the library's ExchangeService, ItemId and
		// PropertySet, as returned by the new_ methods here.
		return EmailMessage.bind((ExchangeService) service, (ItemId) id, (PropertySet) set);
	}

	@Override
	public IFolder Folder_bind(IExchangeService service, WellKnownFolderName name) throws Exception {
		// Binds by well-known folder name; the overload further down binds by an IFolderId.
		return Folder.bind((ExchangeService) service, name);
	}

	@Override
	public IItem Item_bind(IExchangeService service, IItemId id, IPropertySet set) throws Exception {
		return Item.bind((ExchangeService) service, (ItemId)id, (PropertySet) set);
	}

	@Override
	public String MessageBody_getStringFromMessageBody(IMessageBody body) throws Exception {
		return MessageBody.getStringFromMessageBody((MessageBody) body);
	}

	@Override
	public IPropertySet PropertySet_createReadonlyPropertySet(BasePropertySet set) {
		// Uses the library's read-only factory method, whereas new_PropertySet(BasePropertySet)
		// further down calls the constructor.
		return PropertySet.createReadonlyPropertySet(set);
	}

	@Override
	public IAlternateId new_AlternateId(IdFormat format, String id, String mailbox) {
		return new AlternateId(format, id, mailbox);
	}

	@Override
	public IAutodiscoverService new_AutodiscoverService(ExchangeVersion version) throws Exception {
		return new AutodiscoverService(version);
	}

	@Override
	public IEmailAddress new_EmailAddress(String name, String address) {
		return new EmailAddress(name, address);
	}

	@Override
	public IEmailMessage new_EmailMessage(IExchangeService service) throws Exception {
		return new EmailMessage((ExchangeService) service);
	}

	@Override
	public IExchangeService new_ExchangeService(ExchangeVersion version) {
		return new ExchangeService(version);
	}

	@Override
	public IFolder new_Folder(IExchangeService service) throws Exception {
		return new Folder((ExchangeService)service);
	}

	@Override
	public IFolderId new_FolderId(String id) throws Exception {
		return new FolderId(id);
	}

	@Override
	public IFolderView new_FolderView(int pageSize) {
		return new FolderView(pageSize);
	}

	@Override
	public IItemId new_ItemId(String id) throws Exception {
		return new ItemId(id);
	}

	@Override
	public IItemView new_ItemView(int pageSize) {
		return new ItemView(pageSize);
	}

	@Override
	public IMailbox new_Mailbox(String address) {
		return new Mailbox(address);
	}

	@Override
	public IExchangeCredentials new_MdExchangeCredentials(String user, String password, String domain, boolean flag) {
		return new MdExchangeCredentials(user, password, domain, flag);
	}

	@Override
	public IMessageBody new_MessageBody(BodyType type, String text) {
		return new MessageBody(type, text);
	}

	@Override
	public IPropertySet new_PropertySet(BasePropertySet set) {
		return new PropertySet(set);
	}

	@Override
	public ISearchFilter new_SearchFilter_IsEqualTo(IPropertyDefinitionBase property, Object value) {
		// value is passed on as given; property must be a library PropertyDefinitionBase, as the
		// schema constants set in the constructor are.
		return new SearchFilter.IsEqualTo((PropertyDefinitionBase) property, value);
	}

	@Override
	public IRelationalFilter new_SearchFilter_IsGreaterThanOrEqualTo(IPropertyDefinitionBase property, Object value) {
		// Paired with IsLessThan this gives a half-open range, for example DateTimeReceived >=
		// start and < end, joined through new_SearchFilter_SearchFilterCollection with
		// LogicalOperator.And.
		return new SearchFilter.IsGreaterThanOrEqualTo((PropertyDefinitionBase) property, value);
	}

	@Override
	public IRelationalFilter new_SearchFilter_IsLessThan(IPropertyDefinitionBase property, Object value) {
		return new SearchFilter.IsLessThan((PropertyDefinitionBase) property, value);
	}

	@Override
	public ISearchFilter new_SearchFilter_SearchFilterCollection(LogicalOperator operator, IRelationalFilter... filters) {
		// The collection constructor takes a SearchFilter[], but callers pass interface-typed
		// filters, so the varargs array goes through XU.copy with SearchFilter[].class instead of
		// being passed directly.
		return new SearchFilter.SearchFilterCollection(operator, XU.copy(filters, SearchFilter[].class));
	}

	@Override
	public IStreamingSubscriptionConnection new_StreamingSubscriptionConnection(IExchangeService service, Iterable<IStreamingSubscription> subscriptions, int lifetime) throws Exception {
		// The subscriptions pass through XU.cast and are used as a raw Iterable, so the compiler
		// checks no element type; lifetime is passed on unchanged.
		Iterable list = (Iterable) XU.cast(subscriptions);
		return new StreamingSubscriptionConnection((ExchangeService) service, list, lifetime);
	}

	@Override
	public IFolder Folder_bind(IExchangeService service, IFolderId id) throws Exception {
		return Folder.bind((ExchangeService) service, (FolderId) id);
	}

	@Override
	public IFolderId new_FolderId(WellKnownFolderName name, IMailbox mailbox) {
		// Builds a well-known folder id in a given mailbox, which must be a library Mailbox, such
		// as one made by new_Mailbox.
		return new FolderId(name, (Mailbox) mailbox);
	}

	@Override
	public IFolderView new_FolderView(int pageSize, Integer offset) {
		// The offset here is a boxed Integer, unlike the int offset of new_ItemView below.
		return new FolderView(pageSize, offset);
	}

	@Override
	public IItemView new_ItemView(int pageSize, int offset, OffsetBasePoint point) {
		// OffsetBasePoint sets whether offset counts from the beginning or the end of the result
		// set.
		return new ItemView(pageSize, offset, point);
	}

	@Override
	public IPropertySet new_PropertySet() {
		return new PropertySet();
	}

	@Override
	public IFolderId new_FolderId(WellKnownFolderName name) {
		return new FolderId(name);
	}

	@Override
	public IPropertySet new_PropertySet(IPropertyDefinition... definitions) {
		// As with the filter collection, the interface-typed definitions go through XU.copy with
		// PropertyDefinition[].class before reaching the constructor.
		return new PropertySet(XU.copy(definitions, PropertyDefinition[].class));
	}
}
