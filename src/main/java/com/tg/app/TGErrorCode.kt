/*
 * Holds integer error codes for binding failures and for an illegal UUID.
 */
package com.tg.app

object TGErrorCode {

    const val ERROR_CODE_BIND_FAIL = 0xCADE

    const val ERROR_CODE_BIND_FAIL2 = 0xCADD

    const val ERROR_CODE_UUID_ILLEGAL = 0xCADF

}
