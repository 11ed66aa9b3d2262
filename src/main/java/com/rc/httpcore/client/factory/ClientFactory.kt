/*
 * Abstracts how a LabClient is built, so callers need no implementation class.
 */
package com.rc.httpcore.client.factory

import com.rc.httpcore.client.LabClient

interface ClientFactory {
    fun createLabClient(): LabClient
}
