/*
 * An abstract base class that declares no members and no behavior.
 */
package com.ixrevan.sns.internal.core.domain.base

abstract class BaseUseCase
