/*
 * Declares the system service. It covers configuration values whose changes are reported through
 * SystemServiceObserver, credential and password operations, service-event reporting, and access
 * to sub-handlers such as StartupHandler, DiscoveryHandler and AuthenticationHandler.
 */
package com.cisco.jabber.jcf;

import java.util.List;

public interface SystemService extends UnifiedService {

    LifeCycle getLifeCycle();

    void registerSCFCallback(SCFCallback callback);

    void unregisterSCFCallback(SCFCallback callback);

    ManualConnectionSettings getManualConnectionSettings();

    boolean getFastLoginEnabled();

    void setFastLoginEnabled(boolean fastLoginEnabled);

    String getSuggestedUsername();

    /**
     * The three SecureUpdateCredentials variants differ by parameters: WithEditableFlag adds an
     * editable flag, and Simplified drops the password. The two variants that take a password take
     * it as a char array, which the caller can overwrite afterwards, unlike an immutable String.
     */
    void SecureUpdateCredentials(String username, char[] password, long userType, boolean forceSecureSSO);

    void SecureUpdateCredentialsWithEditableFlag(String username, char[] password, long userType, boolean forceSecureSSO, boolean editable);

    void SecureUpdateCredentialsSimplified(String username, long userType, boolean forceSecureSSO);

    void VerifyCredentials(long userType, boolean refreshRemote);

    void VerifyCredentialsAndAlterUsername(String username, long userType, boolean refreshRemote);

    void SubmitUsageData(String category, String action, String label, String value);

    void ChangeUserPassword(String oldPassword, String newPassword);

    ConfigRefetchHandler getConfigRefetchHandler();

    /**
     * Changes to this list arrive through SystemServiceObserver.OnServiceEventsChanged, with both
     * the old and the new list.
     */
    List<ServiceEvent> getServiceEvents();

    int getUnreadErrorsCount();

    void ClearServiceEvents();

    /**
     * Encrypt takes the plain text as a char array and returns an EncryptionResult, while Decrypt
     * takes the cipher text as a String. Both take the same three key arguments.
     */
    EncryptionResult Encrypt(String key1, char[] key2, String key3, char[] plainTextData);

    DecryptionResult Decrypt(String key1, char[] key2, String key3, String cipherText);

    String getLocale();

    void setLocale(String locale);

    void SetCredentialAsNonLocal(long authenticatorId);

    void SetAuthenticateError(long authenticatorId, boolean isMobile);

    Credentials GetCredentialsForService(long authenticatorId);

    FeatureSets getFeatureSets();

    void VerifyNewPassword(String password);

    void VerifyOldPassword(String password);

    ProductInformation getProductInformation();

    PasswordPolicy createPasswordPolicyObject();

    String getWebexMeetingSite();

    String getUserProfileEmailAddress();

    void setUserProfileEmailAddress(String userProfileEmailAddress);

    /**
     * Returns nothing and reports through the given callback.
     */
    void CheckForUpdates(String appName, String appVersion, String platformName, int buildNumber, boolean useVersionString, CheckForUpdatesCallback callback);

    String getDomainFromUserProfileEmailAddress();

    /**
     * The first overload takes a toolbar action and a lookup key. The others grow one argument at
     * a time: authenticator, code and severity, then a lookup key, then either a silent flag or an
     * online-help action.
     */
    void AddServiceEvent(ActionType toolBarAction, String errorCodeLookupKey);
    void AddServiceEvent(long authenticatorId, long serviceErrorCode, ServiceEventSeverity severity);
    void AddServiceEvent(long authenticatorId, long serviceErrorCode, ServiceEventSeverity severity, String lookupKey);
    void AddServiceEvent(long authenticatorId, long serviceErrorCode, ServiceEventSeverity severity, String lookupKey, boolean silent);
    void AddServiceEvent(long authenticatorId, long serviceErrorCode, ServiceEventSeverity severity, String lookupKey, ActionType onlineHelpAction);

    boolean UpdatePresenceServerAddressList(List<String> serverAddrList);

    String getHistoryUserId();

    StartupHandler getStartupHandler();

    MRAPolicyHandler getMRAPolicyHandler();

    /**
     * SystemServiceObserver extends UnifiedServiceObserver, so passing one picks this more
     * specific overload over the one inherited from UnifiedService.
     */
    void addObserver(SystemServiceObserver observer);

    void removeObserver(SystemServiceObserver observer);

    DiscoveryHandler getDiscoveryHandler();

    AuthenticationHandler getAuthenticationHandler();

    ProxyManager getProxyManager();

    boolean isWebexMeetingMode();

    boolean isSparkMessagingMode();

    SystemServiceCapabilities getSystemServiceCapabilities();

    List<String> getPrimaryConfigStores();

    void setPrimaryConfigStores(List<String> primaryConfigStores);

    boolean isEdgeAvailable();

    boolean isServiceEnabledByMRAPolicy(MRAPolicyEnabledService mRAPolicyEnabledService);

    String getEdgeUserAgent();

    List<String> getEdgeCookies();

    ServiceEventHandler getServiceEventHandler();

    LocalAuthenticationState getLocalAuthenticationState();

    void setLocalAuthenticationState(LocalAuthenticationState localAuthenticationState);

    InvalidCertificateHandler getInvalidCertificateHandler();

    List<ServerHealthInformation> getServerHealthInformation();

    ServerHealthStatus getCombinedServerHealthStatus();

    EdgeConfigRetrieveResult getEdgeConfigRetrieveResult(boolean fetchInvalidConfig);

    /**
     * Takes the same callback type that removeEdgeConfigurationRetrievedCallback accepts, so a
     * callback handed in here can be withdrawn there.
     */
    boolean isEdgeConfigurationRetrievedOrNotOnEdge(EdgeConfigurationRetrievedCallback edgeConfigurationRetrievedCallback);

    void removeEdgeConfigurationRetrievedCallback(EdgeConfigurationRetrievedCallback edgeConfigurationRetrievedCallback);

    void NotifyIpInterfaceChangedEvent();

    /**
     * Paired with RemovePWResetObserver. registerSCFCallback and unregisterSCFCallback form a
     * similar pair.
     */
    void AddPWResetObserver(PasswordResetCallback passwordResetCallback);

    void RemovePWResetObserver(PasswordResetCallback passwordResetCallback);

    char[] getMeetingJoingPasswd(String endPointId, String deviceId, char[] password, String conferenceName, String login, char[] maskedOneTimePassword);

    GlobalEdgeState getGlobalEdgeState();

    void RetrievePasswordPolicyRules();

    void UpdateServerAddress(String serverAddress, ServerType type);

    String TransformUrlForEdge(String url);

    List<ServerAddress> getServerAddresses();
}
