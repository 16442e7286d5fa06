package com.cisco.jabber.jcf;

/**
 * Password Reset provider implemented callback
 */
public interface PasswordResetCallback extends UnifiedCallback {
    /** Callback to signal Password Policy return by server.
     *
     * @param passwordPolicy Password policy
     */
    void OnPasswordPolicyRulesRetrieved(PasswordPolicy passwordPolicy);

    /** Callback to signal Old Password verification result.
     *
     * @param verifyResult Verification result: true for successful verification, false otherwise
     * @param message Error message if verification fails
     */
    void OnOldPasswordVerified(boolean verifyResult, String message);

    /** Callback to signal New Password verification result.
     *
     * @param verifyResult Verification result: true for successful verification, false otherwise
     * @param message Error message if verification fails
     */
    void OnNewPasswordVerified(boolean verifyResult, String message);

    /** Callback to signal user password changed result.
     *
     * @param changeResult Result: true for successful change, false otherwise
     * @param message Error message if change fails
     */
    void OnUserPasswordChanged(boolean changeResult, String message);

    /** Callback to signal password state(PasswordState) is changed.
     *
     * @param passwordPolicy  Password policy
     * @param newState the new password state
     * @param message Sys message if USS has problem when passing workflow data
     */
    void OnPasswordExpired(PasswordPolicy passwordPolicy, PasswordState newState, String message);
}
