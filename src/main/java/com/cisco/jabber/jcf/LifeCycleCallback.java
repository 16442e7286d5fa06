/*
 * Passed to LifeCycle Start, StartWithoutLogin and ResetData. Its methods are named for a sign-in
 * need, such as credentials or an SSO browser, or for sign-in being done.
 */
package com.cisco.jabber.jcf;

import java.util.List;

public interface LifeCycleCallback extends UnifiedCallback {
	void OnCredentialsRequired(long filters, List<ServiceEvent>  events);
	void OnMeetingSiteSelectionRequired(List<String> meetingSites);
	void OnSSOBrowserRequired();
	void OnSignInRequired(List<ServiceEvent>  events) ;
	void OnSignedIn();
	void OnUserProfileEmailAddressRequired(List<ServiceEvent>  events);
	void OnLocalAuthenticationRequired();
}
