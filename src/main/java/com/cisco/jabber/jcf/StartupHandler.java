/*
 * Declares the startup handler. Start, Stop, Login, FastLogin and Logout each take a
 * StartupHandlerCallback whose methods report the matching outcome, such as OnSystemLoggedIn or
 * OnSystemLoginFailed with its errors. Observers follow state changes separately.
 */
package com.cisco.jabber.jcf;

import java.util.List;

public interface StartupHandler extends UnifiedBusinessObject {

    String GetProductMode();

    void Start(StartupHandlerCallback callback);

    void Stop(StartupHandlerCallback callback);

    StartupState getCurrentState();

    void addObserver(StartupHandlerObserver observer);

    void removeObserver(StartupHandlerObserver observer);

    List<Long> GetSelectableAuthenticators();

    long GetLoginAuthenticator();

    void Login(long authenticator, StartupHandlerCallback callback);

    void FastLogin(long authenticator, StartupHandlerCallback callback);

    void Logout(StartupHandlerCallback callback);
}
