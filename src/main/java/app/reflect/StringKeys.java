/*
 * Named string constants used as lookup keys. As interface fields they are implicitly public,
 * static and final, and any class implementing StringKeys can use them unqualified. Each value is
 * the constant's name with the key prefix removed and the first letter lowercased, for example
 * keyCanMoveTo holds "canMoveTo". The one exception is keySlotId, whose value ends in ID written
 * in capitals.
 */
package app.reflect;

public interface StringKeys {
    String keyFeature = "feature";
    String keyEnabled = "enabled";
    String keySomeday = "someday";
    String keyUnsubscribe = "unsubscribe";
    String keyDescription = "description";
    String keySaneNoReplies = "saneNoReplies";
    String keySaneArchive = "saneArchive";
    String keySaneNoSpam = "saneNoSpam";
    String keyCanMoveTo = "canMoveTo";
    String keyLoginId = "loginId";
    String keyUrl = "url";
    String keyAccountSignatureId = "accountSignatureId";
    String keyText = "text";
    /**
     * These values read like method names rather than field names. They are still plain strings,
     * and nothing here ties them to any method.
     */
    String keyGetAttributeBooleanValue = "getAttributeBooleanValue";
    String keyGetAttributeResourceValue = "getAttributeResourceValue";
    String keyGetAttributeIntValue = "getAttributeIntValue";
    String keyGetAttributeUnsignedIntValue = "getAttributeUnsignedIntValue";
    String keyGetAttributeFloatValue = "getAttributeFloatValue";
    String keyGetAttributeName = "getAttributeName";
    String keyGetAttributeValue = "getAttributeValue";
    String keyGetAttributeNameResource = "getAttributeNameResource";
    String keyGetAttributeListValue = "getAttributeListValue";
    String keyStyle = "style";
    String keyClass = "class";
    String keyParentUid = "parentUid";
    String keyModelLevel = "modelLevel";
    String keyIntegrateWithTeslaUnread = "integrateWithTeslaUnread";
    String keyIsDispositionReport = "isDispositionReport";
    String keyIntegrateWithApexLauncher = "integrateWithApexLauncher";
    String keyConfigRefreshIntervalMinutes = "configRefreshIntervalMinutes";
    String keyIntegrateWithLightFlow = "integrateWithLightFlow";
    String keyNativeAds = "nativeAds";
    String keyIntegrateWithShortcutBadge = "integrateWithShortcutBadge";
    String keyBannerAds = "bannerAds";
    String keyEmail = "email";
    String keyAdUnitId = "adUnitId";
    String keyPath = "path";
    String keyAmazon = "amazon";
    String keyUid = "uid";
    String keyRefreshIntervalMinutes = "refreshIntervalMinutes";
    String keyRendered = "rendered";
    String keyAppKey = "appKey";
    String keyPreloaded = "preloaded";
    /**
     * Differs from keyId's "id" in both case and spelling, so it is a separate key wherever keys
     * are compared exactly.
     */
    String keySlotId = "slotID";
    String keyOnline = "online";
    String keyWidth = "width";
    String keyOffline = "offline";
    String keyHeight = "height";
    /**
     * keyId and keyOrdering hold the same strings that CategoryCache passes as literals to its
     * AppUtils lookups.
     */
    String keyId = "id";
    String keySymbol = "symbol";
    String keyOrdering = "ordering";
    String keyName = "name";
    String keyCategoryId = "categoryId";
    String keySender = "sender";
    String keyEvent = "event";
    String keyDomain = "domain";
    String keyCount = "count";
    String keyMessageId = "messageId";
    String keyMessage = "message";
    String keyAlsoClearOlder = "alsoClearOlder";
    String keyAllocatedMessageId = "allocatedMessageId";
    String keyMoveBetweenAccounts = "moveBetweenAccounts";
    String keyMailboxes = "mailboxes";
}
