package eu.europa.ec.ecas.extension

/** A PIN as typed, kept as characters so that it can be wiped. */
typealias PinCode = CharArray
