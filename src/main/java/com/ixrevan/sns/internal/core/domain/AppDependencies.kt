/*
 * Holds the shared dependencies; by default it builds a fresh DynamicDataRepository.
 */
package com.ixrevan.sns.internal.core.domain

import com.ixrevan.sns.internal.features.data.repository.dynamic.DynamicDataRepository

class AppDependencies(val dynamicDataRepository: DynamicDataRepository = DynamicDataRepository())
