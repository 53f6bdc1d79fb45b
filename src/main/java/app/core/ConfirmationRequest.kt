/*
 * Pairs a required confirmationToken with a nullable extra as a RestModel.
 */
package app.core

class ConfirmationRequest constructor(
		@JsonChallenge private val confirmationToken: String,
		@JsonUid private val extra: String?
) : RestModel()
