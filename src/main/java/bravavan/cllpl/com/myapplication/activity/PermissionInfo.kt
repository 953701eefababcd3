/*
 * Holds one permission name with the title and description shown for it.
 */
package bravavan.cllpl.com.myapplication.activity

data class PermissionInfo(val permission: String, val title: String, val desc: String)
