/*
 * Adapts the SystemService interface to a native layer. Each method forwards its arguments to a
 * matching static call on SystemServiceModuleJNI, along with the native pointer given to the
 * superclass constructor and this object, and returns what comes back. Enum arguments go out as
 * their getCValue() numbers, with null sent as 0, and numeric results come back through each
 * enum's getValue. Native results that are long handles, alone or in arrays, are passed through
 * ObjectFoundry's forge and cast to the expected interface. Lists are copied into arrays on the
 * way in and rebuilt from arrays on the way out, and null stays null in both directions.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.ActionType;
import com.cisco.jabber.jcf.AuthenticationHandler;
import com.cisco.jabber.jcf.CheckForUpdatesCallback;
import com.cisco.jabber.jcf.ConfigRefetchHandler;
import com.cisco.jabber.jcf.Credentials;
import com.cisco.jabber.jcf.DecryptionResult;
import com.cisco.jabber.jcf.DiscoveryHandler;
import com.cisco.jabber.jcf.EdgeConfigRetrieveResult;
import com.cisco.jabber.jcf.EdgeConfigurationRetrievedCallback;
import com.cisco.jabber.jcf.EncryptionResult;
import com.cisco.jabber.jcf.FeatureSets;
import com.cisco.jabber.jcf.GlobalEdgeState;
import com.cisco.jabber.jcf.InvalidCertificateHandler;
import com.cisco.jabber.jcf.LifeCycle;
import com.cisco.jabber.jcf.LocalAuthenticationState;
import com.cisco.jabber.jcf.MRAPolicyEnabledService;
import com.cisco.jabber.jcf.MRAPolicyHandler;
import com.cisco.jabber.jcf.ManualConnectionSettings;
import com.cisco.jabber.jcf.ObjectFoundry;
import com.cisco.jabber.jcf.PasswordPolicy;
import com.cisco.jabber.jcf.PasswordResetCallback;
import com.cisco.jabber.jcf.ProductInformation;
import com.cisco.jabber.jcf.ProxyManager;
import com.cisco.jabber.jcf.SCFCallback;
import com.cisco.jabber.jcf.ServerAddress;
import com.cisco.jabber.jcf.ServerHealthInformation;
import com.cisco.jabber.jcf.ServerHealthStatus;
import com.cisco.jabber.jcf.ServerType;
import com.cisco.jabber.jcf.ServiceEvent;
import com.cisco.jabber.jcf.ServiceEventHandler;
import com.cisco.jabber.jcf.ServiceEventSeverity;
import com.cisco.jabber.jcf.StartupHandler;
import com.cisco.jabber.jcf.SystemService;
import com.cisco.jabber.jcf.SystemServiceCapabilities;
import com.cisco.jabber.jcf.SystemServiceObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * The only state of its own is the observer helper. Every other call reads the inherited jcfPtr
 * and also passes this, so each native entry receives both the raw pointer and the Java wrapper.
 */
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class SystemServiceImpl extends UnifiedServiceImpl implements SystemService {

    // Created once per instance and never reassigned, so addObserver and removeObserver on the
    // same object reach the same helper. The helper is handed jcfPtr on each call rather than
    // storing it at construction.
    private SystemServiceJNI myObserver = new SystemServiceJNI();

    // The pointer goes to UnifiedServiceImpl unchecked. No method in this class tests it for zero,
    // so a bad value only shows up inside the native calls.
    public SystemServiceImpl(long jcfPtr) {
        super(jcfPtr);
    }

    @Override
    public void AddPWResetObserver(PasswordResetCallback observer) {
        // Password-reset callbacks skip myObserver and go straight to the module with the callback
        // object. RemovePWResetObserver is the matching call and needs the same callback instance.
        SystemServiceModuleJNI.SystemService_AddPWResetObserver(jcfPtr, this, observer);
    }

    @Override
    public void AddServiceEvent(long category, long code, ServiceEventSeverity severity, String description, boolean renotify) {
        // This overload, the only one with renotify, targets the native AddServiceEvent4 entry;
        // the other overloads each use their own numbered entry. A null severity is sent as 0L.
        // For example, AddServiceEvent(2, 7, null, "x", true) passes category 2, code 7, severity
        // 0, description "x" and renotify true.
        SystemServiceModuleJNI.SystemService_AddServiceEvent4(jcfPtr, this, category, code, severity != null ? severity.getCValue() : 0L, description, renotify);
    }

    @Override
    public void ChangeUserPassword(String oldPassword, String newPassword) {
        SystemServiceModuleJNI.SystemService_ChangeUserPassword(jcfPtr, this, oldPassword, newPassword);
    }

    @Override
    public void CheckForUpdates(String productID, String productPlatform, String productMode, int productVersion, boolean startupCheck, CheckForUpdatesCallback checkResultCallback) {
        // The method returns void, so the result of the check can only reach the caller through
        // checkResultCallback. The version number goes to the native side as an int, unchanged.
        SystemServiceModuleJNI.SystemService_CheckForUpdates(jcfPtr, this, productID, productPlatform, productMode, productVersion, startupCheck, checkResultCallback);
    }

    @Override
    public void ClearServiceEvents() {
        SystemServiceModuleJNI.SystemService_ClearServiceEvents(jcfPtr, this);
    }

    @Override
    public DecryptionResult Decrypt(String dataString, char[] password, String salt, String vector) {
        // The long from the native call is forged and then cast. If forge yields an object that is
        // not a DecryptionResult, the cast throws ClassCastException. The password char[] is
        // passed through as received.
        return (DecryptionResult) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_Decrypt(jcfPtr, this, dataString, password, salt, vector));
    }

    @Override
    public EncryptionResult Encrypt(String salt, char[] password, String vector, char[] dataString) {
        // The argument order differs from Decrypt: salt comes first, and the data is a char[]
        // rather than a String. This order must match the native signature exactly.
        return (EncryptionResult) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_Encrypt(jcfPtr, this, salt, password, vector, dataString));
    }

    @Override
    public Credentials GetCredentialsForService(long urlHandleOrServerType) {
        // The single long is passed through unchanged. Nothing in this method tells apart the two
        // meanings its parameter name allows.
        return (Credentials) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_GetCredentialsForService(jcfPtr, this, urlHandleOrServerType));
    }

    @Override
    public void NotifyIpInterfaceChangedEvent() {
        SystemServiceModuleJNI.SystemService_NotifyIpInterfaceChangedEvent(jcfPtr, this);
    }

    @Override
    public void RemovePWResetObserver(PasswordResetCallback observer) {
        SystemServiceModuleJNI.SystemService_RemovePWResetObserver(jcfPtr, this, observer);
    }

    @Override
    public void RetrievePasswordPolicyRules() {
        SystemServiceModuleJNI.SystemService_RetrievePasswordPolicyRules(jcfPtr, this);
    }

    @Override
    public void SecureUpdateCredentials(String username, char[] password, long credentialsType, boolean save) {
        // The three SecureUpdate variants differ only in which values reach the native side. This
        // one carries the password and the save flag.
        SystemServiceModuleJNI.SystemService_SecureUpdateCredentials(jcfPtr, this, username, password, credentialsType, save);
    }

    @Override
    public void SecureUpdateCredentialsSimplified(String username, long credentialsType, boolean username_field_disabled) {
        // Unlike the other two variants, this one passes no password, only the username,
        // credentials type and field flag.
        SystemServiceModuleJNI.SystemService_SecureUpdateCredentialsSimplified(jcfPtr, this, username, credentialsType, username_field_disabled);
    }

    @Override
    public void SecureUpdateCredentialsWithEditableFlag(String username, char[] password, long credentialsType, boolean username_field_disabled, boolean discover_disabled) {
        // Adds the discover_disabled flag on top of the password and username_field_disabled
        // values.
        SystemServiceModuleJNI.SystemService_SecureUpdateCredentialsWithEditableFlag(jcfPtr, this, username, password, credentialsType, username_field_disabled, discover_disabled);
    }

    @Override
    public void SetAuthenticateError(long credentialsType, boolean error) {
        SystemServiceModuleJNI.SystemService_SetAuthenticateError(jcfPtr, this, credentialsType, error);
    }

    @Override
    public void SetCredentialAsNonLocal(long credentialsType) {
        SystemServiceModuleJNI.SystemService_SetCredentialAsNonLocal(jcfPtr, this, credentialsType);
    }

    @Override
    public void SubmitUsageData(String zipPath, String zipFile, String destDir, String url) {
        SystemServiceModuleJNI.SystemService_SubmitUsageData(jcfPtr, this, zipPath, zipFile, destDir, url);
    }

    @Override
    public String TransformUrlForEdge(String url) {
        // Returns the native string exactly as received, with no null check on the argument or the
        // result.
        return SystemServiceModuleJNI.SystemService_TransformUrlForEdge(jcfPtr, this, url);
    }

    @Override
    public boolean UpdatePresenceServerAddressList(List<String> data) {
        // A null list becomes a null array, so the native side can tell "no list" apart from an
        // empty one. An empty list becomes a zero-length array. For ["a", "b"] the array is {"a",
        // "b"}, in list order, and null elements are copied as null.
        String [] s = null;
        if (data != null) {
            s = new String[data.size()];
            for (int i = 0; i < s.length; ++i)
                s[i] = data.get(i);
        }
        return SystemServiceModuleJNI.SystemService_UpdatePresenceServerAddressList(jcfPtr, this, s);
    }

    @Override
    public void UpdateServerAddress(String address, ServerType type) {
        // A null server type is sent as 0L, the same convention as the other enum arguments.
        SystemServiceModuleJNI.SystemService_UpdateServerAddress(jcfPtr, this, address, type != null ? type.getCValue() : 0L);
    }

    @Override
    public void VerifyCredentials(long credentialsType, boolean isValid) {
        SystemServiceModuleJNI.SystemService_VerifyCredentials(jcfPtr, this, credentialsType, isValid);
    }

    @Override
    public void VerifyCredentialsAndAlterUsername(String username, long credentialsType, boolean isValid) {
        SystemServiceModuleJNI.SystemService_VerifyCredentialsAndAlterUsername(jcfPtr, this, username, credentialsType, isValid);
    }

    @Override
    public void VerifyNewPassword(String newPassword) {
        SystemServiceModuleJNI.SystemService_VerifyNewPassword(jcfPtr, this, newPassword);
    }

    @Override
    public void VerifyOldPassword(String oldPassword) {
        SystemServiceModuleJNI.SystemService_VerifyOldPassword(jcfPtr, this, oldPassword);
    }

    @Override
    public void addObserver(SystemServiceObserver observer) {
        // Registration is delegated to the helper with the current pointer. This works on every
        // call because the field initializer always sets myObserver before the constructor body
        // runs.
        myObserver.register(jcfPtr, observer);
    }

    @Override
    public PasswordPolicy createPasswordPolicyObject() {
        // Each call asks the native side for a handle and forges it, so callers should not assume
        // repeated calls return the same Java object.
        return (PasswordPolicy) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_createPasswordPolicyObject(jcfPtr, this));
    }

    @Override
    public AuthenticationHandler getAuthenticationHandler() {
        return (AuthenticationHandler) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getAuthenticationHandler(jcfPtr, this));
    }

    @Override
    public ServerHealthStatus getCombinedServerHealthStatus() {
        // The native status number is mapped back through ServerHealthStatus.getValue. What an
        // unrecognised number maps to is decided by that method.
        return ServerHealthStatus.getValue(SystemServiceModuleJNI.SystemService_getCombinedServerHealthStatus(jcfPtr, this));
    }

    @Override
    public ConfigRefetchHandler getConfigRefetchHandler() {
        return (ConfigRefetchHandler) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getConfigRefetchHandler(jcfPtr, this));
    }

    @Override
    public DiscoveryHandler getDiscoveryHandler() {
        return (DiscoveryHandler) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getDiscoveryHandler(jcfPtr, this));
    }

    @Override
    public String getDomainFromUserProfileEmailAddress() {
        return SystemServiceModuleJNI.SystemService_getDomainFromUserProfileEmailAddress(jcfPtr, this);
    }

    @Override
    public EdgeConfigRetrieveResult getEdgeConfigRetrieveResult(boolean doFetch) {
        // doFetch is passed through as is, and the native number is mapped through
        // EdgeConfigRetrieveResult.getValue.
        return EdgeConfigRetrieveResult.getValue(SystemServiceModuleJNI.SystemService_getEdgeConfigRetrieveResult(jcfPtr, this, doFetch));
    }

    @Override
    public List<String> getEdgeCookies() {
        // A null array returns null rather than an empty list, so callers must check for null. A
        // zero-length array returns an empty list.
        String [] data = SystemServiceModuleJNI.SystemService_getEdgeCookies(jcfPtr, this);
        if (data != null) {
            List<String> cookies = new ArrayList<String>(data.length);
            // add(i, ...) with i equal to the current size appends, so the list keeps the array's
            // order. For example, {"c1", "c2"} gives [c1, c2].
            for (int i = 0; i < data.length; ++i)
                cookies.add(i, data[i]);
            return cookies;
        }
        return null;
    }

    @Override
    public String getEdgeUserAgent() {
        return SystemServiceModuleJNI.SystemService_getEdgeUserAgent(jcfPtr, this);
    }

    @Override
    public boolean getFastLoginEnabled() {
        return SystemServiceModuleJNI.SystemService_getFastLoginEnabled(jcfPtr, this);
    }

    @Override
    public FeatureSets getFeatureSets() {
        return (FeatureSets) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getFeatureSets(jcfPtr, this));
    }

    @Override
    public GlobalEdgeState getGlobalEdgeState() {
        return (GlobalEdgeState) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getGlobalEdgeState(jcfPtr, this));
    }

    @Override
    public String getHistoryUserId() {
        return SystemServiceModuleJNI.SystemService_getHistoryUserId(jcfPtr, this);
    }

    @Override
    public InvalidCertificateHandler getInvalidCertificateHandler() {
        return (InvalidCertificateHandler) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getInvalidCertificateHandler(jcfPtr, this));
    }

    @Override
    public LifeCycle getLifeCycle() {
        return (LifeCycle) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getLifeCycle(jcfPtr, this));
    }

    @Override
    public LocalAuthenticationState getLocalAuthenticationState() {
        return LocalAuthenticationState.getValue(SystemServiceModuleJNI.SystemService_getLocalAuthenticationState(jcfPtr, this));
    }

    @Override
    public String getLocale() {
        return SystemServiceModuleJNI.SystemService_getLocale(jcfPtr, this);
    }

    @Override
    public MRAPolicyHandler getMRAPolicyHandler() {
        return (MRAPolicyHandler) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getMRAPolicyHandler(jcfPtr, this));
    }

    @Override
    public ManualConnectionSettings getManualConnectionSettings() {
        return (ManualConnectionSettings) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getManualConnectionSettings(jcfPtr, this));
    }

    @Override
    public char[] getMeetingJoingPasswd(String hostUid, String hostsRawPassword, char[] SHA_256_password, String timeStamp, String dataCenterAddress, char[] dataCenterSHA_password) {
        // The char[] result is returned exactly as the native call gives it. All six arguments go
        // across in this order.
        return SystemServiceModuleJNI.SystemService_getMeetingJoingPasswd(jcfPtr, this, hostUid, hostsRawPassword, SHA_256_password, timeStamp, dataCenterAddress, dataCenterSHA_password);
    }

    @Override
    public List<String> getPrimaryConfigStores() {
        // Same conversion as getEdgeCookies: null array gives null, otherwise a list in array
        // order.
        String [] data = SystemServiceModuleJNI.SystemService_getPrimaryConfigStores(jcfPtr, this);
        if (data != null) {
            List<String> stores = new ArrayList<String>(data.length);
            for (int i = 0; i < data.length; ++i)
                stores.add(i, data[i]);
            return stores;
        }
        return null;
    }

    @Override
    public ProductInformation getProductInformation() {
        return (ProductInformation) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getProductInformation(jcfPtr, this));
    }

    @Override
    public ProxyManager getProxyManager() {
        return (ProxyManager) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getProxyManager(jcfPtr, this));
    }

    @Override
    public List<ServerAddress> getServerAddresses() {
        // Unlike the string lists, each long in the array is a separate handle, forged into its
        // own ServerAddress. Order follows the array, and a null array gives null. A handle that
        // forges to another type makes the cast throw.
        long [] data = SystemServiceModuleJNI.SystemService_getServerAddresses(jcfPtr, this);
        if (data != null) {
            List<ServerAddress> addresses = new ArrayList<ServerAddress>(data.length);
            for (int i = 0; i < data.length; ++i)
                addresses.add(i, (ServerAddress) ObjectFoundry.getInstance().forge(data[i]));
            return addresses;
        }
        return null;
    }

    @Override
    public List<ServerHealthInformation> getServerHealthInformation() {
        // Same handle-per-element conversion, producing ServerHealthInformation objects.
        long [] data =  SystemServiceModuleJNI.SystemService_getServerHealthInformation(jcfPtr, this);
        if (data != null) {
            List<ServerHealthInformation> info = new ArrayList<ServerHealthInformation>(data.length);
            for (int i = 0; i < data.length; ++i)
                info.add(i, (ServerHealthInformation) ObjectFoundry.getInstance().forge(data[i]));
            return info;
        }
        return null;
    }

    @Override
    public ServiceEventHandler getServiceEventHandler() {
        return (ServiceEventHandler) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getServiceEventHandler(jcfPtr, this));
    }

    @Override
    public List<ServiceEvent> getServiceEvents() {
        // Same handle-per-element conversion, producing ServiceEvent objects. This is the read
        // side of the AddServiceEvent overloads and ClearServiceEvents.
        long[] data = SystemServiceModuleJNI.SystemService_getServiceEvents(jcfPtr, this);
        if (data != null) {
            List<ServiceEvent> events = new ArrayList<ServiceEvent>(data.length);
            for (int i = 0; i < data.length; ++i)
                events.add(i, (ServiceEvent) ObjectFoundry.getInstance().forge(data[i]));
            return events;
        }
        return null;
    }

    @Override
    public StartupHandler getStartupHandler() {
        return (StartupHandler) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getStartupHandler(jcfPtr, this));
    }

    @Override
    public String getSuggestedUsername() {
        return SystemServiceModuleJNI.SystemService_getSuggestedUsername(jcfPtr, this);
    }

    @Override
    public SystemServiceCapabilities getSystemServiceCapabilities() {
        return (SystemServiceCapabilities) ObjectFoundry.getInstance().forge(SystemServiceModuleJNI.SystemService_getSystemServiceCapabilities(jcfPtr, this));
    }

    @Override
    public int getUnreadErrorsCount() {
        // The native int is returned unchanged; no bounds are applied here.
        return SystemServiceModuleJNI.SystemService_getUnreadErrorsCount(jcfPtr, this);
    }

    @Override
    public String getUserProfileEmailAddress() {
        return SystemServiceModuleJNI.SystemService_getUserProfileEmailAddress(jcfPtr, this);
    }

    @Override
    public String getWebexMeetingSite() {
        return SystemServiceModuleJNI.SystemService_getWebexMeetingSite(jcfPtr, this);
    }

    @Override
    public boolean isEdgeAvailable() {
        return SystemServiceModuleJNI.SystemService_isEdgeAvailable(jcfPtr, this);
    }

    @Override
    public boolean isEdgeConfigurationRetrievedOrNotOnEdge(EdgeConfigurationRetrievedCallback callback) {
        // Returns the native answer and also hands over the callback.
        // removeEdgeConfigurationRetrievedCallback takes the same callback object to unregister
        // it.
        return SystemServiceModuleJNI.SystemService_isEdgeConfigurationRetrievedOrNotOnEdge(jcfPtr, this, callback);
    }

    @Override
    public boolean isServiceEnabledByMRAPolicy(MRAPolicyEnabledService service) {
        // A null service is sent as 0L, so the native side receives a value rather than a null.
        return SystemServiceModuleJNI.SystemService_isServiceEnabledByMRAPolicy(jcfPtr, this, service != null ? service.getCValue() : 0L);
    }

    @Override
    public boolean isSparkMessagingMode() {
        return SystemServiceModuleJNI.SystemService_isSparkMessagingMode(jcfPtr, this);
    }

    @Override
    public boolean isWebexMeetingMode() {
        return SystemServiceModuleJNI.SystemService_isWebexMeetingMode(jcfPtr, this);
    }

    @Override
    public void registerSCFCallback(SCFCallback callback) {
        // Paired with unregisterSCFCallback, which passes the callback object the same way.
        SystemServiceModuleJNI.SystemService_registerSCFCallback(jcfPtr, this, callback);
    }

    @Override
    public void removeEdgeConfigurationRetrievedCallback(EdgeConfigurationRetrievedCallback callback) {
        SystemServiceModuleJNI.SystemService_removeEdgeConfigurationRetrievedCallback(jcfPtr, this, callback);
    }

    @Override
    public void removeObserver(SystemServiceObserver observer) {
        // Uses the same helper and pointer as addObserver, so removal reaches the registry that
        // addObserver filled.
        myObserver.remove(jcfPtr, observer);
    }

    @Override
    public void setFastLoginEnabled(boolean enable) {
        SystemServiceModuleJNI.SystemService_setFastLoginEnabled(jcfPtr, this, enable);
    }

    @Override
    public void setLocalAuthenticationState(LocalAuthenticationState state) {
        // A null state is sent as 0L. getLocalAuthenticationState maps the stored number back
        // through LocalAuthenticationState.getValue.
        SystemServiceModuleJNI.SystemService_setLocalAuthenticationState(jcfPtr, this, state != null ? state.getCValue() : 0L);
    }

    @Override
    public void setLocale(String locale) {
        SystemServiceModuleJNI.SystemService_setLocale(jcfPtr, this, locale);
    }

    @Override
    public void setPrimaryConfigStores(List<String> stores) {
        // Mirrors getPrimaryConfigStores: a null list becomes a null array, and ["s1", "s2"]
        // becomes {"s1", "s2"} in order. A null round trip therefore stays null.
        String [] data = null;
        if (stores != null) {
            data = new String[stores.size()];
            for (int i = 0; i < data.length; ++i)
               data[i] = stores.get(i);
        }
        SystemServiceModuleJNI.SystemService_setPrimaryConfigStores(jcfPtr, this, data);
    }

    @Override
    public void setUserProfileEmailAddress(String userProfileEmailAddress) {
        SystemServiceModuleJNI.SystemService_setUserProfileEmailAddress(jcfPtr, this, userProfileEmailAddress);
    }

    @Override
    public void unregisterSCFCallback(SCFCallback callback) {
        SystemServiceModuleJNI.SystemService_unregisterSCFCallback(jcfPtr, this, callback);
    }

    @Override
    public void AddServiceEvent(long category, long code, ServiceEventSeverity severity, String description) {
        // This four-argument overload, without renotify, uses native entry 6. A null severity
        // again becomes 0L.
        SystemServiceModuleJNI.SystemService_AddServiceEvent6(jcfPtr, this, category, code, severity != null ? severity.getCValue() : 0L, description);
    }

    @Override
    public void AddServiceEvent(ActionType action, String description) {
        // Carries only an action and a description, through entry 1, with no category, code or
        // severity. A null action becomes 0L.
        SystemServiceModuleJNI.SystemService_AddServiceEvent1(jcfPtr, this, action != null ? action.getCValue() : 0L, description);
    }

    @Override
    public void AddServiceEvent(long category, long code, ServiceEventSeverity severity, String description, ActionType action) {
        // Sends both severity and action through entry 2. Each is mapped to 0L on its own when
        // null, so either can be omitted independently.
        SystemServiceModuleJNI.SystemService_AddServiceEvent2(jcfPtr, this, category, code, severity != null ? severity.getCValue() : 0L, description, action != null ? action.getCValue() : 0L);
    }

    @Override
    public void AddServiceEvent(long category, long code, ServiceEventSeverity severity) {
        // The shortest overload, using entry 7 with no description or action. A null severity is
        // widened to the long 0 like the others.
        SystemServiceModuleJNI.SystemService_AddServiceEvent7(jcfPtr, this, category, code, severity != null ? severity.getCValue() : 0);
    }
}
