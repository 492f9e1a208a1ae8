/*
 * Stand-in for the umeng update SDK: the description of a newer version. The stand-in never has
 * one (its "no update" answer passes null), and the code only hands it on to showUpdateDialog.
 */
package com.umeng.update;

/**
 * No fields here, whereas umeng's UpdateResponse carries the new version's details, such as its
 * version name and update log.
 */
public class UpdateResponse {
}
