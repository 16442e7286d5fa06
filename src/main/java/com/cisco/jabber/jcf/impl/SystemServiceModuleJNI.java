/*
 * Declares the native entry points that the Java wrapper types for authenticators, discovery,
 * startup, credentials, service events, password policy, the system service, life cycle,
 * certificates, proxies, feature sets, versions and server health call into. A static initializer
 * loads one of two native libraries when the class is first initialised, so a library is in place
 * before any of these methods can run. Every method is static with no Java body, and each one
 * takes as its first two parameters a long and an object of the type named before the first
 * underscore of its name. The class holds no fields, so whatever state the calls read or write
 * lives on the native side.
 */
package com.cisco.jabber.jcf.impl;

import com.cisco.jabber.jcf.AuthenticationHandler;
import com.cisco.jabber.jcf.AuthenticationHandlerCallback;
import com.cisco.jabber.jcf.AuthenticationService;
import com.cisco.jabber.jcf.AuthenticationServiceLocation;
import com.cisco.jabber.jcf.AuthenticatorInfo;
import com.cisco.jabber.jcf.BrowserListener;
import com.cisco.jabber.jcf.CheckForUpdatesCallback;
import com.cisco.jabber.jcf.ConfigRefetchCallback;
import com.cisco.jabber.jcf.ConfigRefetchHandler;
import com.cisco.jabber.jcf.ConnectionSettingEntry;
import com.cisco.jabber.jcf.Credentials;
import com.cisco.jabber.jcf.DecryptionResult;
import com.cisco.jabber.jcf.DiscoveryCallback;
import com.cisco.jabber.jcf.DiscoveryHandler;
import com.cisco.jabber.jcf.EdgeConfigurationRetrievedCallback;
import com.cisco.jabber.jcf.EncryptionResult;
import com.cisco.jabber.jcf.FeatureSetInfo;
import com.cisco.jabber.jcf.FeatureSetLifecycleCallback;
import com.cisco.jabber.jcf.FeatureSets;
import com.cisco.jabber.jcf.GlobalEdgeState;
import com.cisco.jabber.jcf.GlobalEdgeStateCallback;
import com.cisco.jabber.jcf.InvalidCertificateCallback;
import com.cisco.jabber.jcf.InvalidCertificateCallbackResponse;
import com.cisco.jabber.jcf.InvalidCertificateHandler;
import com.cisco.jabber.jcf.LifeCycle;
import com.cisco.jabber.jcf.LifeCycleCallback;
import com.cisco.jabber.jcf.LifeCycleCapabilities;
import com.cisco.jabber.jcf.MRAPolicyCallback;
import com.cisco.jabber.jcf.MRAPolicyHandler;
import com.cisco.jabber.jcf.ManualConnectionSettings;
import com.cisco.jabber.jcf.PasswordPolicy;
import com.cisco.jabber.jcf.PasswordPolicyStruct;
import com.cisco.jabber.jcf.PasswordResetCallback;
import com.cisco.jabber.jcf.ProductInformation;
import com.cisco.jabber.jcf.ProviderResetDataCallback;
import com.cisco.jabber.jcf.ProviderResetToDayZeroCallback;
import com.cisco.jabber.jcf.ProxyCallback;
import com.cisco.jabber.jcf.ProxyManager;
import com.cisco.jabber.jcf.RefreshTokenAboutToExpirePromptCallback;
import com.cisco.jabber.jcf.SCFCallback;
import com.cisco.jabber.jcf.SSOAuthorizationCallback;
import com.cisco.jabber.jcf.SSOBrowser;
import com.cisco.jabber.jcf.SSOSessionExpiryPromptCallback;
import com.cisco.jabber.jcf.ServerAddress;
import com.cisco.jabber.jcf.ServerHealthAdditionalInformation;
import com.cisco.jabber.jcf.ServerHealthInformation;
import com.cisco.jabber.jcf.ServiceEvent;
import com.cisco.jabber.jcf.ServiceEventHandler;
import com.cisco.jabber.jcf.StartupHandler;
import com.cisco.jabber.jcf.StartupHandlerCallback;
import com.cisco.jabber.jcf.SystemService;
import com.cisco.jabber.jcf.SystemServiceCapabilities;
import com.cisco.jabber.jcf.UnsupportedAuthenticatorCallback;
import com.cisco.jabber.jcf.VersionNumber;

/**
 * Only static members are declared, so callers reach everything through the class name. Each
 * method name is a wrapper type, an underscore, then a member name. JNI escapes an underscore
 * inside a Java method name as _1, so the native export for AuthenticatorInfo_getDisplayName ends
 * in _AuthenticatorInfo_1getDisplayName after the Java_ prefix and the mangled package and class
 * path. Renaming any method here without renaming that export makes the method's first call throw
 * UnsatisfiedLinkError.
 */
public class SystemServiceModuleJNI {
  static {
        // The try makes the library named JCF the first choice. The catch below is entered only
        // when that load throws UnsatisfiedLinkError, so a build that ships only the second
        // library still initialises.
        try {
          // System.loadLibrary maps the bare name to a platform file name and searches
          // java.library.path for it; for example JCF becomes libJCF.so on Linux, libJCF.dylib on
          // macOS and JCF.dll on Windows.
          System.loadLibrary("JCF");
        } catch (UnsatisfiedLinkError e) {
          // Taken only after the first load failed with UnsatisfiedLinkError; a SecurityException
          // or any other throwable from the first attempt is not caught and ends initialisation.
          // If this load fails too, its UnsatisfiedLinkError leaves the initializer unwrapped,
          // because it is already an Error, the class is marked erroneous, and every later use of
          // the class throws NoClassDefFoundError. Whichever library loads has to export every
          // native declared below, because a missing export is reported only when that method is
          // first called, not here.
          System.loadLibrary("SystemService-java");
        }
  }
  /**
   * The AuthenticatorInfo entries come in set and get pairs whose value types match: a long
   * identifier here, a String display name, a long array of connection settings and a boolean
   * flag. The long before the AuthenticatorInfo argument shares the name jarg1 with it, and every
   * other method in the class keeps that same leading pair.
   */
  public final static native void AuthenticatorInfo_setAuthenticatorId(long jarg1, AuthenticatorInfo jarg1_, long jarg2);
  public final static native long AuthenticatorInfo_getAuthenticatorId(long jarg1, AuthenticatorInfo jarg1_);
  public final static native void AuthenticatorInfo_setDisplayName(long jarg1, AuthenticatorInfo jarg1_, String jarg2);
  public final static native String AuthenticatorInfo_getDisplayName(long jarg1, AuthenticatorInfo jarg1_);
  /**
   * Connection settings cross as a long array in both directions. This class converts none of the
   * elements, so any mapping from those numbers to objects happens outside it.
   */
  public final static native void AuthenticatorInfo_setConnectionSettings(long jarg1, AuthenticatorInfo jarg1_, long[] jarg2);
  public final static native long[] AuthenticatorInfo_getConnectionSettings(long jarg1, AuthenticatorInfo jarg1_);
  public final static native void AuthenticatorInfo_setUseDefaultConnectionSettings(long jarg1, AuthenticatorInfo jarg1_, boolean jarg2);
  public final static native boolean AuthenticatorInfo_getUseDefaultConnectionSettings(long jarg1, AuthenticatorInfo jarg1_);
  /**
   * Each destructor entry takes one more long after the leading pair. This class keeps no record
   * of which values have already been passed to a destructor, so tracking that is up to whichever
   * wrapper calls it.
   */
  public final static native void AuthenticatorInfo_destructor(long jarg1, AuthenticatorInfo jarg1_, long jarg2);
  /**
   * An AuthenticationService carries a name as a String and an authenticator identifier as a long.
   * Its location list, like the connection settings above, crosses whole as a long array.
   */
  public final static native void AuthenticationService_setName(long jarg1, AuthenticationService jarg1_, String jarg2);
  public final static native String AuthenticationService_getName(long jarg1, AuthenticationService jarg1_);
  public final static native void AuthenticationService_setAuthenticatorId(long jarg1, AuthenticationService jarg1_, long jarg2);
  public final static native long AuthenticationService_getAuthenticatorId(long jarg1, AuthenticationService jarg1_);
  public final static native void AuthenticationService_setLocation(long jarg1, AuthenticationService jarg1_, long[] jarg2);
  public final static native long[] AuthenticationService_getLocation(long jarg1, AuthenticationService jarg1_);
  public final static native void AuthenticationService_destructor(long jarg1, AuthenticationService jarg1_, long jarg2);
  /**
   * The host is a String and the port a Java long. Nothing in this class checks the port range, so
   * a value such as 70000 reaches the native setter unchanged.
   */
  public final static native void AuthenticationServiceLocation_setHost(long jarg1, AuthenticationServiceLocation jarg1_, String jarg2);
  public final static native String AuthenticationServiceLocation_getHost(long jarg1, AuthenticationServiceLocation jarg1_);
  public final static native void AuthenticationServiceLocation_setPort(long jarg1, AuthenticationServiceLocation jarg1_, long jarg2);
  public final static native long AuthenticationServiceLocation_getPort(long jarg1, AuthenticationServiceLocation jarg1_);
  public final static native void AuthenticationServiceLocation_destructor(long jarg1, AuthenticationServiceLocation jarg1_, long jarg2);
  /**
   * Both lists on DiscoveryHandler, the alternative authenticators and the authentication
   * services, are read and replaced whole as long arrays. No entry adds or removes a single
   * element, so changing one item means reading the array, editing it and setting it back.
   */
  public final static native long[] DiscoveryHandler_getAlternativeAuthenticators(long jarg1, DiscoveryHandler jarg1_);
  public final static native void DiscoveryHandler_setAlternativeAuthenticators(long jarg1, DiscoveryHandler jarg1_, long[] jarg2);
  public final static native long[] DiscoveryHandler_getAuthenticationServices(long jarg1, DiscoveryHandler jarg1_);
  public final static native void DiscoveryHandler_setAuthenticationServices(long jarg1, DiscoveryHandler jarg1_, long[] jarg2);
  /**
   * Takes only the leading pair and returns nothing, so whether the reset succeeded is not visible
   * to Java through this call.
   */
  public final static native void DiscoveryHandler_resetDiscoveryData(long jarg1, DiscoveryHandler jarg1_);
  /**
   * The three discovery calls return void and take a DiscoveryCallback object with no long beside
   * it, so any result comes back through that object rather than as a return value. The
   * config-refetch variant adds one more long after the callback.
   */
  public final static native void DiscoveryHandler_Discover(long jarg1, DiscoveryHandler jarg1_, DiscoveryCallback jarg2_);
  public final static native void DiscoveryHandler_DiscoverForConfigRefetch(long jarg1, DiscoveryHandler jarg1_, DiscoveryCallback jarg2_, long jarg3);
  public final static native void DiscoveryHandler_FastDiscover(long jarg1, DiscoveryHandler jarg1_, DiscoveryCallback jarg2_);
  /**
   * Looks up a service by a long identifier and returns a long. The result is a number, not a
   * wrapper object, so any object for it is built by the caller.
   */
  public final static native long DiscoveryHandler_GetAuthenticationServiceById(long jarg1, DiscoveryHandler jarg1_, long jarg2);
  public final static native void DiscoveryHandler_destructor(long jarg1, DiscoveryHandler jarg1_, long jarg2);
  /**
   * Login and FastLogin take a long before the StartupHandlerCallback, while Start, Stop and
   * Logout take only the callback. All five return void, so their outcome reaches Java through the
   * callback object.
   */
  public final static native void StartupHandler_Login(long jarg1, StartupHandler jarg1_, long jarg2, StartupHandlerCallback jarg3_);
  public final static native void StartupHandler_FastLogin(long jarg1, StartupHandler jarg1_, long jarg2, StartupHandlerCallback jarg3_);
  public final static native void StartupHandler_Start(long jarg1, StartupHandler jarg1_, StartupHandlerCallback jarg2_);
  public final static native void StartupHandler_Stop(long jarg1, StartupHandler jarg1_, StartupHandlerCallback jarg2_);
  public final static native void StartupHandler_Logout(long jarg1, StartupHandler jarg1_, StartupHandlerCallback jarg2_);
  /**
   * The product mode is read as a String, while the login authenticator and the selectable
   * authenticators come back as a long and a long array.
   */
  public final static native String StartupHandler_GetProductMode(long jarg1, StartupHandler jarg1_);
  public final static native long StartupHandler_GetLoginAuthenticator(long jarg1, StartupHandler jarg1_);
  public final static native long[] StartupHandler_GetSelectableAuthenticators(long jarg1, StartupHandler jarg1_);
  /**
   * The current state is written and read as a long, and no range check is made here.
   */
  public final static native void StartupHandler_setCurrentState(long jarg1, StartupHandler jarg1_, long jarg2);
  public final static native long StartupHandler_getCurrentState(long jarg1, StartupHandler jarg1_);
  public final static native void StartupHandler_destructor(long jarg1, StartupHandler jarg1_, long jarg2);
  /**
   * Credentials flags such as IsEmpty and IsPrimary are booleans with separate set and get
   * entries, and the username is a plain String.
   */
  public final static native void Credentials_setIsEmpty(long jarg1, Credentials jarg1_, boolean jarg2);
  public final static native boolean Credentials_getIsEmpty(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setIsPrimary(long jarg1, Credentials jarg1_, boolean jarg2);
  public final static native boolean Credentials_getIsPrimary(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setUsername(long jarg1, Credentials jarg1_, String jarg2);
  public final static native String Credentials_getUsername(long jarg1, Credentials jarg1_);
  /**
   * Every secret on Credentials, the password and each token and authorization value, crosses as a
   * char array rather than a String. The holder of a char array can overwrite its contents once
   * done with it, which a String does not allow.
   */
  public final static native void Credentials_setSecurePassword(long jarg1, Credentials jarg1_, char[] jarg2);
  public final static native char[] Credentials_getSecurePassword(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setSecureWebexToken(long jarg1, Credentials jarg1_, char[] jarg2);
  public final static native char[] Credentials_getSecureWebexToken(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setSecureAuthorizationValue(long jarg1, Credentials jarg1_, char[] jarg2);
  public final static native char[] Credentials_getSecureAuthorizationValue(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setSecureSecondaryAuthorizationValue(long jarg1, Credentials jarg1_, char[] jarg2);
  public final static native char[] Credentials_getSecureSecondaryAuthorizationValue(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setSecureSIPToken(long jarg1, Credentials jarg1_, char[] jarg2);
  public final static native char[] Credentials_getSecureSIPToken(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setSecureOAuthToken(long jarg1, Credentials jarg1_, char[] jarg2);
  public final static native char[] Credentials_getSecureOAuthToken(long jarg1, Credentials jarg1_);
  /**
   * Differs from getSecureOAuthToken only by one extra long argument, and returns the same char
   * array type.
   */
  public final static native char[] Credentials_getSecureOAuthTokenWaitMode(long jarg1, Credentials jarg1_, long jarg2);
  /**
   * The authorization mode is a long rather than a Java enum type, so this class does not limit
   * which values can be stored.
   */
  public final static native void Credentials_setAuthorizationMode(long jarg1, Credentials jarg1_, long jarg2);
  public final static native long Credentials_getAuthorizationMode(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setNonLocal(long jarg1, Credentials jarg1_, boolean jarg2);
  public final static native boolean Credentials_getNonLocal(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setSynced(long jarg1, Credentials jarg1_, boolean jarg2);
  public final static native boolean Credentials_getSynced(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setVerified(long jarg1, Credentials jarg1_, boolean jarg2);
  public final static native boolean Credentials_getVerified(long jarg1, Credentials jarg1_);
  /**
   * The authenticator identifier on Credentials uses the same long type as on AuthenticatorInfo
   * and AuthenticationService.
   */
  public final static native void Credentials_setAuthenticatorId(long jarg1, Credentials jarg1_, long jarg2);
  public final static native long Credentials_getAuthenticatorId(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setUserNameVerified(long jarg1, Credentials jarg1_, boolean jarg2);
  public final static native boolean Credentials_getUserNameVerified(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setAuthenticateError(long jarg1, Credentials jarg1_, boolean jarg2);
  public final static native boolean Credentials_getAuthenticateError(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setIsEditable(long jarg1, Credentials jarg1_, boolean jarg2);
  public final static native boolean Credentials_getIsEditable(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setIsSSOEnabled(long jarg1, Credentials jarg1_, boolean jarg2);
  public final static native boolean Credentials_getIsSSOEnabled(long jarg1, Credentials jarg1_);
  /**
   * UseCredentialsFrom and ExpiryTime are both longs; nothing declared here fixes a unit for the
   * expiry time.
   */
  public final static native void Credentials_setUseCredentialsFrom(long jarg1, Credentials jarg1_, long jarg2);
  public final static native long Credentials_getUseCredentialsFrom(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setExpiryTime(long jarg1, Credentials jarg1_, long jarg2);
  public final static native long Credentials_getExpiryTime(long jarg1, Credentials jarg1_);
  public final static native void Credentials_setIsTokenReuse(long jarg1, Credentials jarg1_, boolean jarg2);
  public final static native boolean Credentials_getIsTokenReuse(long jarg1, Credentials jarg1_);
  public final static native void Credentials_destructor(long jarg1, Credentials jarg1_, long jarg2);
  /**
   * A ConnectionSettingEntry has a display name and a value, both Strings, plus a mandatory flag
   * as a boolean.
   */
  public final static native void ConnectionSettingEntry_setDisplayName(long jarg1, ConnectionSettingEntry jarg1_, String jarg2);
  public final static native String ConnectionSettingEntry_getDisplayName(long jarg1, ConnectionSettingEntry jarg1_);
  public final static native void ConnectionSettingEntry_setValue(long jarg1, ConnectionSettingEntry jarg1_, String jarg2);
  public final static native String ConnectionSettingEntry_getValue(long jarg1, ConnectionSettingEntry jarg1_);
  public final static native void ConnectionSettingEntry_setMandatory(long jarg1, ConnectionSettingEntry jarg1_, boolean jarg2);
  public final static native boolean ConnectionSettingEntry_getMandatory(long jarg1, ConnectionSettingEntry jarg1_);
  public final static native void ConnectionSettingEntry_destructor(long jarg1, ConnectionSettingEntry jarg1_, long jarg2);
  /**
   * The display-name lookup takes a long and returns a String. Authenticate and
   * AuthenticatorCleanup return void and take a long followed by the callback object, so their
   * result, as with discovery, arrives through AuthenticationHandlerCallback.
   */
  public final static native String AuthenticationHandler_getAuthenticatorDisplayName(long jarg1, AuthenticationHandler jarg1_, long jarg2);
  public final static native void AuthenticationHandler_Authenticate(long jarg1, AuthenticationHandler jarg1_, long jarg2, AuthenticationHandlerCallback jarg2_);
  public final static native void AuthenticationHandler_AuthenticatorCleanup(long jarg1, AuthenticationHandler jarg1_, long jarg2, AuthenticationHandlerCallback jarg2_);
  public final static native void AuthenticationHandler_destructor(long jarg1, AuthenticationHandler jarg1_, long jarg2);
  /**
   * ServiceEvent keeps its identifier, code, priority, severity, time and action as longs, its
   * read and connection-failure flags as booleans, and its description and extra info as Strings.
   */
  public final static native void ServiceEvent_setServiceId(long jarg1, ServiceEvent jarg1_, long jarg2);
  public final static native long ServiceEvent_getServiceId(long jarg1, ServiceEvent jarg1_);
  public final static native void ServiceEvent_setCode(long jarg1, ServiceEvent jarg1_, long jarg2);
  public final static native long ServiceEvent_getCode(long jarg1, ServiceEvent jarg1_);
  public final static native void ServiceEvent_setPriority(long jarg1, ServiceEvent jarg1_, long jarg2);
  public final static native long ServiceEvent_getPriority(long jarg1, ServiceEvent jarg1_);
  public final static native void ServiceEvent_setSeverity(long jarg1, ServiceEvent jarg1_, long jarg2);
  public final static native long ServiceEvent_getSeverity(long jarg1, ServiceEvent jarg1_);
  public final static native void ServiceEvent_setTime(long jarg1, ServiceEvent jarg1_, long jarg2);
  public final static native long ServiceEvent_getTime(long jarg1, ServiceEvent jarg1_);
  public final static native void ServiceEvent_setRead(long jarg1, ServiceEvent jarg1_, boolean jarg2);
  public final static native boolean ServiceEvent_getRead(long jarg1, ServiceEvent jarg1_);
  public final static native void ServiceEvent_setConnectionFailure(long jarg1, ServiceEvent jarg1_, boolean jarg2);
  public final static native boolean ServiceEvent_getConnectionFailure(long jarg1, ServiceEvent jarg1_);
  public final static native void ServiceEvent_setEventAction(long jarg1, ServiceEvent jarg1_, long jarg2);
  public final static native long ServiceEvent_getEventAction(long jarg1, ServiceEvent jarg1_);
  public final static native void ServiceEvent_setEventDescription(long jarg1, ServiceEvent jarg1_, String jarg2);
  public final static native String ServiceEvent_getEventDescription(long jarg1, ServiceEvent jarg1_);
  public final static native void ServiceEvent_setExtraInfo(long jarg1, ServiceEvent jarg1_, String jarg2);
  public final static native String ServiceEvent_getExtraInfo(long jarg1, ServiceEvent jarg1_);
  /**
   * Delete takes only the leading pair, while the destructor below takes one more long. They are
   * separate native entry points, and this class does not tie one to the other.
   */
  public final static native void ServiceEvent_Delete(long jarg1, ServiceEvent jarg1_);
  /**
   * Looks up one argument of the event by a String key and returns it as a String.
   */
  public final static native String ServiceEvent_getEventArgument(long jarg1, ServiceEvent jarg1_, String jarg2);
  public final static native void ServiceEvent_destructor(long jarg1, ServiceEvent jarg1_, long jarg2);
  /**
   * The handler's current event is exchanged as a long, not as a ServiceEvent object.
   */
  public final static native void ServiceEventHandler_setCurrentServiceEvent(long jarg1, ServiceEventHandler jarg1_, long jarg2);
  public final static native long ServiceEventHandler_getCurrentServiceEvent(long jarg1, ServiceEventHandler jarg1_);
  public final static native void ServiceEventHandler_destructor(long jarg1, ServiceEventHandler jarg1_, long jarg2);
  /**
   * Selectable authenticators are replaced whole as a long array, and the selected one is a single
   * long. This class does not check that the selected value appears in the list.
   */
  public final static native long[] ManualConnectionSettings_getSelectableAuthenticators(long jarg1, ManualConnectionSettings jarg1_);
  public final static native void ManualConnectionSettings_setSelectableAuthenticators(long jarg1, ManualConnectionSettings jarg1_, long[] jarg2);
  public final static native void ManualConnectionSettings_setSelectedAuthenticator(long jarg1, ManualConnectionSettings jarg1_, long jarg2);
  public final static native long ManualConnectionSettings_getSelectedAuthenticator(long jarg1, ManualConnectionSettings jarg1_);
  public final static native void ManualConnectionSettings_destructor(long jarg1, ManualConnectionSettings jarg1_, long jarg2);
  /**
   * Only a destructor is declared for PasswordPolicyStruct; no getter or setter for it exists in
   * this class.
   */
  public final static native void PasswordPolicyStruct_destructor(long jarg1, PasswordPolicyStruct jarg1_, long jarg2);
  /**
   * PasswordPolicy names keep a lowercase letter after set and get, as in setminimumLength, and
   * the native export has to match that case exactly. Counts and durations are Java ints and the
   * flags are booleans.
   */
  public final static native void PasswordPolicy_setminimumLength(long jarg1, PasswordPolicy jarg1_, int jarg2);
  public final static native int PasswordPolicy_getminimumLength(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setminimumNumeric(long jarg1, PasswordPolicy jarg1_, int jarg2);
  public final static native int PasswordPolicy_getminimumNumeric(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setminimumSpecial(long jarg1, PasswordPolicy jarg1_, int jarg2);
  public final static native int PasswordPolicy_getminimumSpecial(long jarg1, PasswordPolicy jarg1_);
  /**
   * A flag and its number are separate pairs, as with requireLock and requireLockNumber or
   * requireExpired and requireExpiredDays, so a caller sets each of the two through its own call.
   */
  public final static native void PasswordPolicy_setrequireLock(long jarg1, PasswordPolicy jarg1_, boolean jarg2);
  public final static native boolean PasswordPolicy_getrequireLock(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setrequireLockNumber(long jarg1, PasswordPolicy jarg1_, int jarg2);
  public final static native int PasswordPolicy_getrequireLockNumber(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setrequireExpired(long jarg1, PasswordPolicy jarg1_, boolean jarg2);
  public final static native boolean PasswordPolicy_getrequireExpired(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setrequireExpiredDays(long jarg1, PasswordPolicy jarg1_, int jarg2);
  public final static native int PasswordPolicy_getrequireExpiredDays(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setrequireMixedCase(long jarg1, PasswordPolicy jarg1_, boolean jarg2);
  public final static native boolean PasswordPolicy_getrequireMixedCase(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setrequireAutoUnlock(long jarg1, PasswordPolicy jarg1_, boolean jarg2);
  public final static native boolean PasswordPolicy_getrequireAutoUnlock(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setrequireAutoUnlockMins(long jarg1, PasswordPolicy jarg1_, int jarg2);
  public final static native int PasswordPolicy_getrequireAutoUnlockMins(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setrequireNotAllowDynamicText(long jarg1, PasswordPolicy jarg1_, boolean jarg2);
  public final static native boolean PasswordPolicy_getrequireNotAllowDynamicText(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setminimumAlpha(long jarg1, PasswordPolicy jarg1_, int jarg2);
  public final static native int PasswordPolicy_getminimumAlpha(long jarg1, PasswordPolicy jarg1_);
  /**
   * The not-acceptable strings cross as a String array, and their enable flag is a separate
   * boolean pair set apart from the list.
   */
  public final static native void PasswordPolicy_setnotAcceptableStrings(long jarg1, PasswordPolicy jarg1_, String[] jarg2);
  public final static native String[] PasswordPolicy_getnotAcceptableStrings(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setnotAcceptableStringsEnable(long jarg1, PasswordPolicy jarg1_, boolean jarg2);
  public final static native boolean PasswordPolicy_getnotAcceptableStringsEnable(long jarg1, PasswordPolicy jarg1_);
  /**
   * Reuse restriction follows the same split into a boolean flag and an int count, each with its
   * own set and get.
   */
  public final static native void PasswordPolicy_setrestrictReuseLastPasswords(long jarg1, PasswordPolicy jarg1_, boolean jarg2);
  public final static native boolean PasswordPolicy_getrestrictReuseLastPasswords(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_setrestrictReuseLastPasswordNumber(long jarg1, PasswordPolicy jarg1_, int jarg2);
  public final static native int PasswordPolicy_getrestrictReuseLastPasswordNumber(long jarg1, PasswordPolicy jarg1_);
  public final static native void PasswordPolicy_destructor(long jarg1, PasswordPolicy jarg1_, long jarg2);
  /**
   * Takes nothing beyond the leading pair and returns nothing.
   */
  public final static native void SystemService_NotifyIpInterfaceChangedEvent(long jarg1, SystemService jarg1_);
  /**
   * Verification picks its target by a long and takes a boolean; the AlterUsername form adds a
   * String before those two.
   */
  public final static native void SystemService_VerifyCredentials(long jarg1, SystemService jarg1_, long jarg2, boolean jarg3);
  public final static native void SystemService_VerifyCredentialsAndAlterUsername(long jarg1, SystemService jarg1_, String jarg2, long jarg3, boolean jarg4);
  /**
   * Returns the credentials for a service as a long, not as a Credentials object.
   */
  public final static native long SystemService_GetCredentialsForService(long jarg1, SystemService jarg1_, long jarg2);
  /**
   * The three credential update entries differ only in arguments: the base form takes a String, a
   * char array, a long and a boolean, the WithEditableFlag form appends one more boolean, and the
   * Simplified form drops the char array.
   */
  public final static native void SystemService_SecureUpdateCredentials(long jarg1, SystemService jarg1_, String jarg2, char[] jarg3, long jarg4, boolean jarg5);
  public final static native void SystemService_SecureUpdateCredentialsWithEditableFlag(long jarg1, SystemService jarg1_, String jarg2, char[] jarg3, long jarg4, boolean jarg5, boolean jarg6);
  public final static native void SystemService_SecureUpdateCredentialsSimplified(long jarg1, SystemService jarg1_, String jarg2, long jarg3, boolean jarg4);
  /**
   * SetAuthenticateError and SetCredentialAsNonLocal both select their target by a long argument.
   */
  public final static native void SystemService_SetAuthenticateError(long jarg1, SystemService jarg1_, long jarg2, boolean jarg3);
  public final static native void SystemService_SetCredentialAsNonLocal(long jarg1, SystemService jarg1_, long jarg2);
  /**
   * Replaces the presence server address list with a String array and reports a boolean.
   */
  public final static native boolean SystemService_UpdatePresenceServerAddressList(long jarg1, SystemService jarg1_, String[] jarg2);
  /**
   * Passes four Strings as usage data and returns nothing.
   */
  public final static native void SystemService_SubmitUsageData(long jarg1, SystemService jarg1_, String jarg2, String jarg3, String jarg4, String jarg5);
  public final static native void SystemService_UpdateServerAddress(long jarg1, SystemService jarg1_, String jarg2, long jarg3);
  /**
   * Encrypt and Decrypt return a long instead of a result object. Encrypt takes two char arrays
   * among its four arguments and Decrypt one, while the result types declared further down hold
   * encrypted data as a String and decrypted data as a char array.
   */
  public final static native long SystemService_Encrypt(long jarg1, SystemService jarg1_, String jarg2, char[] jarg3, String jarg4, char[] jarg5);
  public final static native long SystemService_Decrypt(long jarg1, SystemService jarg1_, String jarg2, char[] jarg3, String jarg4, String jarg5);
  public final static native void SystemService_RetrievePasswordPolicyRules(long jarg1, SystemService jarg1_);
  /**
   * Returns the new policy as a long, whereas RetrievePasswordPolicyRules above returns nothing.
   */
  public final static native long SystemService_createPasswordPolicyObject(long jarg1, SystemService jarg1_);
  /**
   * Observers are added and removed by passing a PasswordResetCallback object, and both entries
   * take the same parameter types.
   */
  public final static native void SystemService_AddPWResetObserver(long jarg1, SystemService jarg1_, PasswordResetCallback jarg2_);
  public final static native void SystemService_RemovePWResetObserver(long jarg1, SystemService jarg1_, PasswordResetCallback jarg2_);
  public final static native void SystemService_ChangeUserPassword(long jarg1, SystemService jarg1_, String jarg2, String jarg3);
  public final static native void SystemService_VerifyOldPassword(long jarg1, SystemService jarg1_, String jarg2);
  public final static native void SystemService_VerifyNewPassword(long jarg1, SystemService jarg1_, String jarg2);
  /**
   * Asks about one service, selected by a long argument, and answers with a boolean.
   */
  public final static native boolean SystemService_isServiceEnabledByMRAPolicy(long jarg1, SystemService jarg1_, long jarg2);
  public final static native boolean SystemService_isEdgeAvailable(long jarg1, SystemService jarg1_);
  /**
   * Returns a boolean and also takes an EdgeConfigurationRetrievedCallback; the remove entry below
   * takes the same callback type.
   */
  public final static native boolean SystemService_isEdgeConfigurationRetrievedOrNotOnEdge(long jarg1, SystemService jarg1_, EdgeConfigurationRetrievedCallback jarg2_);
  public final static native void SystemService_removeEdgeConfigurationRetrievedCallback(long jarg1, SystemService jarg1_, EdgeConfigurationRetrievedCallback jarg2_);
  /**
   * Takes a boolean and returns a long.
   */
  public final static native long SystemService_getEdgeConfigRetrieveResult(long jarg1, SystemService jarg1_, boolean jarg2);
  /**
   * Maps one URL String to another; cookies come back as a String array and the user agent as a
   * String.
   */
  public final static native String SystemService_TransformUrlForEdge(long jarg1, SystemService jarg1_, String jarg2);
  public final static native String[] SystemService_getEdgeCookies(long jarg1, SystemService jarg1_);
  public final static native String SystemService_getEdgeUserAgent(long jarg1, SystemService jarg1_);
  /**
   * Service events are read and replaced whole as a long array, and the unread error count is a
   * Java int set and read apart from that array.
   */
  public final static native long[] SystemService_getServiceEvents(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setServiceEvents(long jarg1, SystemService jarg1_, long[] jarg2);
  public final static native int SystemService_getUnreadErrorsCount(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setUnreadErrorsCount(long jarg1, SystemService jarg1_, int jarg2);
  /**
   * The AddServiceEvent entries have different parameter lists and distinct numbered names, such
   * as a long and a String for 1 and three longs for 7. Because no name here is overloaded, each
   * binds through the short JNI symbol. Overloading one of them would need the long symbol form,
   * which appends the encoded argument signature after a double underscore.
   */
  public final static native void SystemService_AddServiceEvent1(long jarg1, SystemService jarg1_, long jarg2, String jarg3);
  public final static native void SystemService_AddServiceEvent2(long jarg1, SystemService jarg1_, long jarg2, long jarg3, long jarg4, String jarg5, long jarg6);
  public final static native void SystemService_AddServiceEvent4(long jarg1, SystemService jarg1_, long jarg2, long jarg3, long jarg4, String jarg5, boolean jarg6);
  public final static native void SystemService_AddServiceEvent6(long jarg1, SystemService jarg1_, long jarg2, long jarg3, long jarg4, String jarg5);
  public final static native void SystemService_AddServiceEvent7(long jarg1, SystemService jarg1_, long jarg2, long jarg3, long jarg4);
  /**
   * Takes nothing beyond the leading pair.
   */
  public final static native void SystemService_ClearServiceEvents(long jarg1, SystemService jarg1_);
  /**
   * The event handler is set and read as a long.
   */
  public final static native void SystemService_setServiceEventHandler(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getServiceEventHandler(long jarg1, SystemService jarg1_);
  /**
   * Takes three Strings, an int, a boolean and a callback object, and returns void, so any result
   * arrives through CheckForUpdatesCallback.
   */
  public final static native void SystemService_CheckForUpdates(long jarg1, SystemService jarg1_, String jarg2, String jarg3, String jarg4, int jarg5, boolean jarg6, CheckForUpdatesCallback jarg7_);
  /**
   * The suggested username and the profile email address are Strings with set and get entries, and
   * the domain has only a getter.
   */
  public final static native void SystemService_setSuggestedUsername(long jarg1, SystemService jarg1_, String jarg2);
  public final static native String SystemService_getSuggestedUsername(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setUserProfileEmailAddress(long jarg1, SystemService jarg1_, String jarg2);
  public final static native String SystemService_getUserProfileEmailAddress(long jarg1, SystemService jarg1_);
  public final static native String SystemService_getDomainFromUserProfileEmailAddress(long jarg1, SystemService jarg1_);
  /**
   * The locale is a String and fast login a boolean, each with its own set and get.
   */
  public final static native void SystemService_setLocale(long jarg1, SystemService jarg1_, String jarg2);
  public final static native String SystemService_getLocale(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setFastLoginEnabled(long jarg1, SystemService jarg1_, boolean jarg2);
  public final static native boolean SystemService_getFastLoginEnabled(long jarg1, SystemService jarg1_);
  /**
   * Capabilities, local authentication state, life cycle and each handler and manager from here
   * down are set and read as longs, not as the wrapper types imported above.
   */
  public final static native void SystemService_setSystemServiceCapabilities(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getSystemServiceCapabilities(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setLocalAuthenticationState(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getLocalAuthenticationState(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setLifeCycle(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getLifeCycle(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setStartupHandler(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getStartupHandler(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setDiscoveryHandler(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getDiscoveryHandler(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setAuthenticationHandler(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getAuthenticationHandler(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setConfigRefetchHandler(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getConfigRefetchHandler(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setProxyManager(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getProxyManager(long jarg1, SystemService jarg1_);
  /**
   * The getter is declared before the setter here, unlike its neighbours; declaration order has no
   * effect on binding.
   */
  public final static native long SystemService_getMRAPolicyHandler(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setMRAPolicyHandler(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getGlobalEdgeState(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setGlobalEdgeState(long jarg1, SystemService jarg1_, long jarg2);
  /**
   * Registration and unregistration both pass an SCFCallback object.
   */
  public final static native void SystemService_registerSCFCallback(long jarg1, SystemService jarg1_, SCFCallback jarg2_);
  public final static native void SystemService_unregisterSCFCallback(long jarg1, SystemService jarg1_, SCFCallback jarg2_);
  /**
   * The history user id is a String with set and get entries.
   */
  public final static native void SystemService_setHistoryUserId(long jarg1, SystemService jarg1_, String jarg2);
  public final static native String SystemService_getHistoryUserId(long jarg1, SystemService jarg1_);
  /**
   * Server health information is a long array, and the combined status a single long kept apart
   * from it.
   */
  public final static native void SystemService_setServerHealthInformation(long jarg1, SystemService jarg1_, long[] jarg2);
  public final static native long[] SystemService_getServerHealthInformation(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setCombinedServerHealthStatus(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getCombinedServerHealthStatus(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setFeatureSets(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getFeatureSets(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setProductInformation(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getProductInformation(long jarg1, SystemService jarg1_);
  /**
   * Primary config stores are a String array, and server addresses a long array.
   */
  public final static native void SystemService_setPrimaryConfigStores(long jarg1, SystemService jarg1_, String[] jarg2);
  public final static native String[] SystemService_getPrimaryConfigStores(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setServerAddresses(long jarg1, SystemService jarg1_, long[] jarg2);
  public final static native long[] SystemService_getServerAddresses(long jarg1, SystemService jarg1_);
  /**
   * Manual connection settings and the invalid certificate handler are each a single long.
   */
  public final static native void SystemService_setManualConnectionSettings(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getManualConnectionSettings(long jarg1, SystemService jarg1_);
  public final static native void SystemService_setInvalidCertificateHandler(long jarg1, SystemService jarg1_, long jarg2);
  public final static native long SystemService_getInvalidCertificateHandler(long jarg1, SystemService jarg1_);
  /**
   * The two mode checks return booleans and take nothing beyond the leading pair; the site getter
   * returns a String.
   */
  public final static native boolean SystemService_isWebexMeetingMode(long jarg1, SystemService jarg1_);
  public final static native boolean SystemService_isSparkMessagingMode(long jarg1, SystemService jarg1_);
  public final static native String SystemService_getWebexMeetingSite(long jarg1, SystemService jarg1_);
  /**
   * Takes six values in the order String, String, char array, String, String, char array, and
   * returns a char array.
   */
  public final static native char[] SystemService_getMeetingJoingPasswd(long jarg1, SystemService jarg1_, String jarg2, String jarg3, char[] jarg4, String jarg5, String jarg6, char[] jarg7);
  public final static native void SystemService_destructor(long jarg1, SystemService jarg1_, long jarg2);
  /**
   * Each capability is a boolean with its own set and get; no entry sets them all at once.
   */
  public final static native void SystemServiceCapabilities_setCheckForUpdatesEnabled(long jarg1, SystemServiceCapabilities jarg1_, boolean jarg2);
  public final static native boolean SystemServiceCapabilities_getCheckForUpdatesEnabled(long jarg1, SystemServiceCapabilities jarg1_);
  public final static native void SystemServiceCapabilities_setPasswordResetEnabled(long jarg1, SystemServiceCapabilities jarg1_, boolean jarg2);
  public final static native boolean SystemServiceCapabilities_getPasswordResetEnabled(long jarg1, SystemServiceCapabilities jarg1_);
  public final static native void SystemServiceCapabilities_setCucmSSOEnabled(long jarg1, SystemServiceCapabilities jarg1_, boolean jarg2);
  public final static native boolean SystemServiceCapabilities_getCucmSSOEnabled(long jarg1, SystemServiceCapabilities jarg1_);
  public final static native void SystemServiceCapabilities_setLdapSSOEnabled(long jarg1, SystemServiceCapabilities jarg1_, boolean jarg2);
  public final static native boolean SystemServiceCapabilities_getLdapSSOEnabled(long jarg1, SystemServiceCapabilities jarg1_);
  public final static native void SystemServiceCapabilities_destructor(long jarg1, SystemServiceCapabilities jarg1_, long jarg2);
  /**
   * The state and capabilities are longs, the product mode a String and the login authenticator a
   * long.
   */
  public final static native void LifeCycle_setState(long jarg1, LifeCycle jarg1_, long jarg2);
  public final static native long LifeCycle_getState(long jarg1, LifeCycle jarg1_);
  public final static native void LifeCycle_setLifeCycleCapabilities(long jarg1, LifeCycle jarg1_, long jarg2);
  public final static native long LifeCycle_getLifeCycleCapabilities(long jarg1, LifeCycle jarg1_);
  public final static native void LifeCycle_setProductMode(long jarg1, LifeCycle jarg1_, String jarg2);
  public final static native String LifeCycle_getProductMode(long jarg1, LifeCycle jarg1_);
  public final static native void LifeCycle_setLoginAuthenticator(long jarg1, LifeCycle jarg1_, long jarg2);
  public final static native long LifeCycle_getLoginAuthenticator(long jarg1, LifeCycle jarg1_);
  /**
   * Takes a callback object and a long array.
   */
  public final static native void LifeCycle_limitSupport(long jarg1, LifeCycle jarg1_, UnsupportedAuthenticatorCallback jarg2_, long[] jarg3);
  /**
   * Start, StartWithoutLogin and ResetData take a LifeCycleCallback and return void, and ResetData
   * adds one long after the callback. Stop takes no callback, so nothing reports its completion
   * through this call.
   */
  public final static native void LifeCycle_Start(long jarg1, LifeCycle jarg1_, LifeCycleCallback jarg2_);
  public final static native void LifeCycle_StartWithoutLogin(long jarg1, LifeCycle jarg1_, LifeCycleCallback jarg2_);
  public final static native void LifeCycle_ResetData(long jarg1, LifeCycle jarg1_, LifeCycleCallback jarg2_, long jarg3);
  public final static native void LifeCycle_Stop(long jarg1, LifeCycle jarg1_);
  /**
   * Takes a long and an SSOAuthorizationCallback, and returns nothing.
   */
  public final static native void LifeCycle_AuthorizeOAuthService(long jarg1, LifeCycle jarg1_, long jarg2, SSOAuthorizationCallback jarg3_);
  public final static native void LifeCycle_setLocalAuthenticationResult(long jarg1, LifeCycle jarg1_, boolean jarg2);
  /**
   * The remaining-time getters for the refresh token and the session return longs, with no unit
   * given here.
   */
  public final static native long LifeCycle_GetRefreshTokenRemainingTime(long jarg1, LifeCycle jarg1_);
  public final static native void LifeCycle_setSSOSessionState(long jarg1, LifeCycle jarg1_, long jarg2);
  public final static native long LifeCycle_getSSOSessionState(long jarg1, LifeCycle jarg1_);
  public final static native long LifeCycle_getSSOSessionTimeRemaining(long jarg1, LifeCycle jarg1_);
  /**
   * The browser is passed as an SSOBrowser object alone, with no long beside it.
   */
  public final static native void LifeCycle_setSSOBrowser(long jarg1, LifeCycle jarg1_, SSOBrowser jarg2_);
  public final static native void LifeCycle_RefreshSSOSession(long jarg1, LifeCycle jarg1_);
  /**
   * Unsuppress takes a boolean, while Suppress takes nothing.
   */
  public final static native void LifeCycle_UnsuppressSSOSessionExpiryPrompt(long jarg1, LifeCycle jarg1_, boolean jarg2);
  public final static native void LifeCycle_SuppressSSOSessionExpiryPrompt(long jarg1, LifeCycle jarg1_);
  public final static native void LifeCycle_CancelSingleSignOn(long jarg1, LifeCycle jarg1_);
  /**
   * Session-expiry prompt callbacks have a matching register and unregister pair taking the same
   * type.
   */
  public final static native void LifeCycle_RegisterSSOSessionExpiryPromptCallback(long jarg1, LifeCycle jarg1_, SSOSessionExpiryPromptCallback jarg2_);
  public final static native void LifeCycle_UnregisterSSOSessionExpiryPromptCallback(long jarg1, LifeCycle jarg1_, SSOSessionExpiryPromptCallback jarg2_);
  public final static native void LifeCycle_RefreshNewAccessToken(long jarg1, LifeCycle jarg1_);
  public final static native void LifeCycle_RestablishSSOSession(long jarg1, LifeCycle jarg1_);
  /**
   * Refresh-token prompt callbacks have their own register and unregister pair.
   */
  public final static native void LifeCycle_RegisterRefreshTokenAboutToExpirePromptCallback(long jarg1, LifeCycle jarg1_, RefreshTokenAboutToExpirePromptCallback jarg2_);
  public final static native void LifeCycle_UnregisterRefreshTokenAboutToExpirePromptCallback(long jarg1, LifeCycle jarg1_, RefreshTokenAboutToExpirePromptCallback jarg2_);
  /**
   * Reset callbacks can be registered with or without a long placed before the callback, but only
   * one unregister entry is declared, and it takes no such long.
   */
  public final static native void LifeCycle_RegisterResetCallback(long jarg1, LifeCycle jarg1_, ProviderResetDataCallback jarg2_);
  public final static native void LifeCycle_RegisterPriorityResetCallback(long jarg1, LifeCycle jarg1_, long jarg2, ProviderResetDataCallback jarg3_);
  public final static native void LifeCycle_UnregisterResetCallback(long jarg1, LifeCycle jarg1_, ProviderResetDataCallback jarg2_);
  /**
   * Day-zero reset callbacks have a separate register and unregister pair.
   */
  public final static native void LifeCycle_RegisterResetToDayZeroCallback(long jarg1, LifeCycle jarg1_, ProviderResetToDayZeroCallback jarg2_);
  public final static native void LifeCycle_UnregisterResetToDayZeroCallback(long jarg1, LifeCycle jarg1_, ProviderResetToDayZeroCallback jarg2_);
  public final static native void LifeCycle_RenewOAuthSession(long jarg1, LifeCycle jarg1_);
  /**
   * Returns a boolean and takes nothing beyond the leading pair.
   */
  public final static native boolean LifeCycle_IsTeamsUserAuthenticated(long jarg1, LifeCycle jarg1_);
  public final static native void LifeCycle_setAllowEmbeddedSafariOnIos(long jarg1, LifeCycle jarg1_, boolean jarg2);
  public final static native boolean LifeCycle_getAllowEmbeddedSafariOnIos(long jarg1, LifeCycle jarg1_);
  public final static native void LifeCycle_destructor(long jarg1, LifeCycle jarg1_, long jarg2);
  /**
   * LifeCycleCapabilities declares a single boolean with set and get.
   */
  public final static native void LifeCycleCapabilities_setCanCancelSingleSignOn(long jarg1, LifeCycleCapabilities jarg1_, boolean jarg2);
  public final static native boolean LifeCycleCapabilities_getCanCancelSingleSignOn(long jarg1, LifeCycleCapabilities jarg1_);
  public final static native void LifeCycleCapabilities_destructor(long jarg1, LifeCycleCapabilities jarg1_, long jarg2);
  /**
   * EncryptionResult holds a boolean result and the encrypted data as a String.
   */
  public final static native void EncryptionResult_setResult(long jarg1, EncryptionResult jarg1_, boolean jarg2);
  public final static native boolean EncryptionResult_getResult(long jarg1, EncryptionResult jarg1_);
  public final static native void EncryptionResult_setBase64EncryptedData(long jarg1, EncryptionResult jarg1_, String jarg2);
  public final static native String EncryptionResult_getBase64EncryptedData(long jarg1, EncryptionResult jarg1_);
  public final static native void EncryptionResult_destructor(long jarg1, EncryptionResult jarg1_, long jarg2);
  /**
   * DecryptionResult holds a boolean result and the decrypted data as a char array, so it can be
   * overwritten after use like the Credentials secrets.
   */
  public final static native void DecryptionResult_setResult(long jarg1, DecryptionResult jarg1_, boolean jarg2);
  public final static native boolean DecryptionResult_getResult(long jarg1, DecryptionResult jarg1_);
  public final static native void DecryptionResult_setDecryptedData(long jarg1, DecryptionResult jarg1_, char[] jarg2);
  public final static native char[] DecryptionResult_getDecryptedData(long jarg1, DecryptionResult jarg1_);
  public final static native void DecryptionResult_destructor(long jarg1, DecryptionResult jarg1_, long jarg2);
  /**
   * The version is set and read as a long, not as a VersionNumber object.
   */
  public final static native void ProductInformation_setVersion(long jarg1, ProductInformation jarg1_, long jarg2);
  public final static native long ProductInformation_getVersion(long jarg1, ProductInformation jarg1_);
  public final static native void ProductInformation_destructor(long jarg1, ProductInformation jarg1_, long jarg2);
  /**
   * Callbacks are registered and unregistered by object; the two trigger entries take nothing
   * beyond the leading pair and return nothing.
   */
  public final static native void ConfigRefetchHandler_RegisterConfigRefetchCallback(long jarg1, ConfigRefetchHandler jarg1_, ConfigRefetchCallback jarg2_);
  public final static native void ConfigRefetchHandler_UnregisterConfigRefetchCallback(long jarg1, ConfigRefetchHandler jarg1_, ConfigRefetchCallback jarg2_);
  public final static native void ConfigRefetchHandler_TriggerConfigRefetch(long jarg1, ConfigRefetchHandler jarg1_);
  public final static native void ConfigRefetchHandler_TriggerConfigRefetchByLongRunningTimer(long jarg1, ConfigRefetchHandler jarg1_);
  public final static native void ConfigRefetchHandler_destructor(long jarg1, ConfigRefetchHandler jarg1_, long jarg2);
  /**
   * Policy callbacks have a register and unregister pair and no other entry besides the
   * destructor.
   */
  public final static native void MRAPolicyHandler_RegisterMRAPolicyCallback(long jarg1, MRAPolicyHandler jarg1_, MRAPolicyCallback jarg2_);
  public final static native void MRAPolicyHandler_UnregisterMRAPolicyCallback(long jarg1, MRAPolicyHandler jarg1_, MRAPolicyCallback jarg2_);
  public final static native void MRAPolicyHandler_destructor(long jarg1, MRAPolicyHandler jarg1_, long jarg2);
  /**
   * The certificate fingerprint is a String. AcceptInvalidCert takes a long array, and all three
   * responses return a boolean.
   */
  public final static native void InvalidCertificateCallbackResponse_setCertFingerprint(long jarg1, InvalidCertificateCallbackResponse jarg1_, String jarg2);
  public final static native String InvalidCertificateCallbackResponse_getCertFingerprint(long jarg1, InvalidCertificateCallbackResponse jarg1_);
  public final static native boolean InvalidCertificateCallbackResponse_AcceptInvalidCert(long jarg1, InvalidCertificateCallbackResponse jarg1_, long[] jarg2);
  public final static native boolean InvalidCertificateCallbackResponse_RejectInvalidCert(long jarg1, InvalidCertificateCallbackResponse jarg1_);
  public final static native boolean InvalidCertificateCallbackResponse_RejectInvalidCertOnce(long jarg1, InvalidCertificateCallbackResponse jarg1_);
  public final static native void InvalidCertificateCallbackResponse_destructor(long jarg1, InvalidCertificateCallbackResponse jarg1_, long jarg2);
  /**
   * Clears a cache with no other argument; the register entry is spelled Register and the
   * unregister entry UnRegister, and each native export has to match that case.
   */
  public final static native void InvalidCertificateHandler_ClearInvalidCertificateCache(long jarg1, InvalidCertificateHandler jarg1_);
  public final static native void InvalidCertificateHandler_RegisterInvalidCertificateCallback(long jarg1, InvalidCertificateHandler jarg1_, InvalidCertificateCallback jarg2_);
  public final static native void InvalidCertificateHandler_UnRegisterInvalidCertificateCallback(long jarg1, InvalidCertificateHandler jarg1_, InvalidCertificateCallback jarg2_);
  public final static native void InvalidCertificateHandler_destructor(long jarg1, InvalidCertificateHandler jarg1_, long jarg2);
  /**
   * These three queries return a long, not a boolean, so a caller compares the number rather than
   * testing it as a truth value. Register and UnRegister for network-sensing changes return longs
   * too.
   */
  public final static native long GlobalEdgeState_isEdgeRequired(long jarg1, GlobalEdgeState jarg1_);
  public final static native long GlobalEdgeState_isInternalConnectivityAvailable(long jarg1, GlobalEdgeState jarg1_);
  public final static native long GlobalEdgeState_isNoConnectivityAvailable(long jarg1, GlobalEdgeState jarg1_);
  public final static native long GlobalEdgeState_RegisterForNetworkSensingChange(long jarg1, GlobalEdgeState jarg1_, GlobalEdgeStateCallback jarg2_);
  public final static native long GlobalEdgeState_UnRegisterForNetworkSensingChange(long jarg1, GlobalEdgeState jarg1_, GlobalEdgeStateCallback jarg2_);
  public final static native void GlobalEdgeState_destructor(long jarg1, GlobalEdgeState jarg1_, long jarg2);
  /**
   * Proxy callbacks are registered and unregistered by object.
   */
  public final static native void ProxyManager_registerProxyCallback(long jarg1, ProxyManager jarg1_, ProxyCallback jarg2_);
  public final static native void ProxyManager_unregisterProxyCallback(long jarg1, ProxyManager jarg1_, ProxyCallback jarg2_);
  /**
   * The proxy credential pairs a String with a char array.
   */
  public final static native void ProxyManager_setProxyCredential(long jarg1, ProxyManager jarg1_, String jarg2, char[] jarg3);
  /**
   * notifyProxySettingsChanged takes nothing beyond the leading pair, and
   * requireProxyAuthentication takes one String.
   */
  public final static native void ProxyManager_notifyProxySettingsChanged(long jarg1, ProxyManager jarg1_);
  public final static native void ProxyManager_requireProxyAuthentication(long jarg1, ProxyManager jarg1_, String jarg2);
  public final static native void ProxyManager_destructor(long jarg1, ProxyManager jarg1_, long jarg2);
  /**
   * FeatureSetInfo keeps its type and state as longs and the provisioned flag as a boolean.
   */
  public final static native void FeatureSetInfo_setType(long jarg1, FeatureSetInfo jarg1_, long jarg2);
  public final static native long FeatureSetInfo_getType(long jarg1, FeatureSetInfo jarg1_);
  public final static native void FeatureSetInfo_setProvisioned(long jarg1, FeatureSetInfo jarg1_, boolean jarg2);
  public final static native boolean FeatureSetInfo_getProvisioned(long jarg1, FeatureSetInfo jarg1_);
  public final static native void FeatureSetInfo_setState(long jarg1, FeatureSetInfo jarg1_, long jarg2);
  public final static native long FeatureSetInfo_getState(long jarg1, FeatureSetInfo jarg1_);
  public final static native void FeatureSetInfo_destructor(long jarg1, FeatureSetInfo jarg1_, long jarg2);
  /**
   * Looks up one feature set's information by a long and returns a long.
   */
  public final static native long FeatureSets_GetFeatureSetInfo(long jarg1, FeatureSets jarg1_, long jarg2);
  /**
   * Start, StartIfProvisioned and Stop take a callback object and a long array and return void, so
   * their outcome arrives through FeatureSetLifecycleCallback.
   */
  public final static native void FeatureSets_Start(long jarg1, FeatureSets jarg1_, FeatureSetLifecycleCallback jarg2_, long[] jarg3);
  public final static native void FeatureSets_StartIfProvisioned(long jarg1, FeatureSets jarg1_, FeatureSetLifecycleCallback jarg2_, long[] jarg3);
  public final static native void FeatureSets_Stop(long jarg1, FeatureSets jarg1_, FeatureSetLifecycleCallback jarg2_, long[] jarg3);
  /**
   * Destroy takes only the leading pair, while the destructor below takes one more long; they are
   * separate entries.
   */
  public final static native void FeatureSets_Destroy(long jarg1, FeatureSets jarg1_);
  /**
   * The synchronous forms take a single long, no callback, and return a long array directly.
   */
  public final static native long[] FeatureSets_StartSynchronously(long jarg1, FeatureSets jarg1_, long jarg2);
  public final static native long[] FeatureSets_StopSynchronously(long jarg1, FeatureSets jarg1_, long jarg2);
  public final static native void FeatureSets_destructor(long jarg1, FeatureSets jarg1_, long jarg2);
  /**
   * VersionNumber has four long parts, declared in the order Major, Build, Middle, Minor; that
   * order does not say how the parts combine.
   */
  public final static native void VersionNumber_setMajor(long jarg1, VersionNumber jarg1_, long jarg2);
  public final static native long VersionNumber_getMajor(long jarg1, VersionNumber jarg1_);
  public final static native void VersionNumber_setBuild(long jarg1, VersionNumber jarg1_, long jarg2);
  public final static native long VersionNumber_getBuild(long jarg1, VersionNumber jarg1_);
  public final static native void VersionNumber_setMiddle(long jarg1, VersionNumber jarg1_, long jarg2);
  public final static native long VersionNumber_getMiddle(long jarg1, VersionNumber jarg1_);
  public final static native void VersionNumber_setMinor(long jarg1, VersionNumber jarg1_, long jarg2);
  public final static native long VersionNumber_getMinor(long jarg1, VersionNumber jarg1_);
  public final static native void VersionNumber_destructor(long jarg1, VersionNumber jarg1_, long jarg2);
  /**
   * A ServerAddress has its address as a String and its type as a long.
   */
  public final static native void ServerAddress_setAddress(long jarg1, ServerAddress jarg1_, String jarg2);
  public final static native String ServerAddress_getAddress(long jarg1, ServerAddress jarg1_);
  public final static native void ServerAddress_setType(long jarg1, ServerAddress jarg1_, long jarg2);
  public final static native long ServerAddress_getType(long jarg1, ServerAddress jarg1_);
  public final static native void ServerAddress_destructor(long jarg1, ServerAddress jarg1_, long jarg2);
  /**
   * Health status, type, address family, connection status and error reason are longs; friendly
   * name, address, port and transport protocol are Strings.
   */
  public final static native void ServerHealthInformation_setHealthStatus(long jarg1, ServerHealthInformation jarg1_, long jarg2);
  public final static native long ServerHealthInformation_getHealthStatus(long jarg1, ServerHealthInformation jarg1_);
  public final static native void ServerHealthInformation_setType(long jarg1, ServerHealthInformation jarg1_, long jarg2);
  public final static native long ServerHealthInformation_getType(long jarg1, ServerHealthInformation jarg1_);
  public final static native void ServerHealthInformation_setFriendlyName(long jarg1, ServerHealthInformation jarg1_, String jarg2);
  public final static native String ServerHealthInformation_getFriendlyName(long jarg1, ServerHealthInformation jarg1_);
  public final static native void ServerHealthInformation_setAddress(long jarg1, ServerHealthInformation jarg1_, String jarg2);
  public final static native String ServerHealthInformation_getAddress(long jarg1, ServerHealthInformation jarg1_);
  /**
   * The port here is a String, while AuthenticationServiceLocation keeps its port as a long.
   */
  public final static native void ServerHealthInformation_setPort(long jarg1, ServerHealthInformation jarg1_, String jarg2);
  public final static native String ServerHealthInformation_getPort(long jarg1, ServerHealthInformation jarg1_);
  public final static native void ServerHealthInformation_setAddressFamily(long jarg1, ServerHealthInformation jarg1_, long jarg2);
  public final static native long ServerHealthInformation_getAddressFamily(long jarg1, ServerHealthInformation jarg1_);
  public final static native void ServerHealthInformation_setTransportProtocol(long jarg1, ServerHealthInformation jarg1_, String jarg2);
  public final static native String ServerHealthInformation_getTransportProtocol(long jarg1, ServerHealthInformation jarg1_);
  public final static native void ServerHealthInformation_setConnectionStatus(long jarg1, ServerHealthInformation jarg1_, long jarg2);
  public final static native long ServerHealthInformation_getConnectionStatus(long jarg1, ServerHealthInformation jarg1_);
  public final static native void ServerHealthInformation_setErrorReason(long jarg1, ServerHealthInformation jarg1_, long jarg2);
  public final static native long ServerHealthInformation_getErrorReason(long jarg1, ServerHealthInformation jarg1_);
  /**
   * The reconnection timer is a Java int, and the additional information crosses as a long array.
   */
  public final static native void ServerHealthInformation_setReconnectionTimer(long jarg1, ServerHealthInformation jarg1_, int jarg2);
  public final static native int ServerHealthInformation_getReconnectionTimer(long jarg1, ServerHealthInformation jarg1_);
  public final static native void ServerHealthInformation_setAdditionalInformation(long jarg1, ServerHealthInformation jarg1_, long[] jarg2);
  public final static native long[] ServerHealthInformation_getAdditionalInformation(long jarg1, ServerHealthInformation jarg1_);
  public final static native void ServerHealthInformation_destructor(long jarg1, ServerHealthInformation jarg1_, long jarg2);
  /**
   * Each additional information item has a name and a value, both Strings.
   */
  public final static native void ServerHealthAdditionalInformation_setName(long jarg1, ServerHealthAdditionalInformation jarg1_, String jarg2);
  public final static native String ServerHealthAdditionalInformation_getName(long jarg1, ServerHealthAdditionalInformation jarg1_);
  public final static native void ServerHealthAdditionalInformation_setValue(long jarg1, ServerHealthAdditionalInformation jarg1_, String jarg2);
  public final static native String ServerHealthAdditionalInformation_getValue(long jarg1, ServerHealthAdditionalInformation jarg1_);
  public final static native void ServerHealthAdditionalInformation_destructor(long jarg1, ServerHealthAdditionalInformation jarg1_, long jarg2);
  /**
   * After the leading pair it takes a long and two char arrays; the long and the first array share
   * the number jarg2 although their types differ.
   */
  public final static native void BrowserListener_SecureOnNavigationCompleted(long jarg1, BrowserListener jarg1_, long jarg2, char[] jarg2_, char[] jarg3);
  /**
   * The destructor for BrowserListener takes the leading pair plus one more long, like every other
   * destructor in the class.
   */
  public final static native void BrowserListener_destructor(long jarg1, BrowserListener jarg1_, long jarg2);
}
