// Stand-in for the EWS Java library's IFactory (the interface com.jalnetor.ews.Factory implements).
package microsoft.exchange.webservices.data;

import microsoft.exchange.webservices.data.autodiscover.IAutodiscoverService;
import microsoft.exchange.webservices.data.folders.IFolder;
import microsoft.exchange.webservices.data.folders.IFolderId;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

public interface IFactory {
	IEmailMessage EmailMessage_bind(IExchangeService service, IItemId id, IPropertySet set) throws Exception;

	IFolder Folder_bind(IExchangeService service, WellKnownFolderName name) throws Exception;

	IFolder Folder_bind(IExchangeService service, IFolderId id) throws Exception;

	IItem Item_bind(IExchangeService service, IItemId id, IPropertySet set) throws Exception;

	String MessageBody_getStringFromMessageBody(IMessageBody body) throws Exception;

	IPropertySet PropertySet_createReadonlyPropertySet(BasePropertySet set);

	IAlternateId new_AlternateId(IdFormat format, String id, String mailbox);

	IAutodiscoverService new_AutodiscoverService(ExchangeVersion version) throws Exception;

	IEmailAddress new_EmailAddress(String name, String address);

	IEmailMessage new_EmailMessage(IExchangeService service) throws Exception;

	IExchangeService new_ExchangeService(ExchangeVersion version);

	IFolder new_Folder(IExchangeService service) throws Exception;

	IFolderId new_FolderId(String id) throws Exception;

	IFolderId new_FolderId(WellKnownFolderName name);

	IFolderId new_FolderId(WellKnownFolderName name, IMailbox mailbox);

	IFolderView new_FolderView(int pageSize);

	IFolderView new_FolderView(int pageSize, Integer offset);

	IItemId new_ItemId(String id) throws Exception;

	IItemView new_ItemView(int pageSize);

	IItemView new_ItemView(int pageSize, int offset, OffsetBasePoint point);

	IMailbox new_Mailbox(String address);

	IExchangeCredentials new_MdExchangeCredentials(String user, String password, String domain, boolean flag);

	IMessageBody new_MessageBody(BodyType type, String text);

	IPropertySet new_PropertySet();

	IPropertySet new_PropertySet(BasePropertySet set);

	IPropertySet new_PropertySet(IPropertyDefinition... definitions);

	ISearchFilter new_SearchFilter_IsEqualTo(IPropertyDefinitionBase property, Object value);

	IRelationalFilter new_SearchFilter_IsGreaterThanOrEqualTo(IPropertyDefinitionBase property, Object value);

	IRelationalFilter new_SearchFilter_IsLessThan(IPropertyDefinitionBase property, Object value);

	ISearchFilter new_SearchFilter_SearchFilterCollection(LogicalOperator operator, IRelationalFilter... filters);

	IStreamingSubscriptionConnection new_StreamingSubscriptionConnection(IExchangeService service, Iterable<IStreamingSubscription> subscriptions, int lifetime) throws Exception;
}
