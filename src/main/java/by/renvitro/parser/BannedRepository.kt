/*
 * Records banned ids with their url and answers whether an id is banned.
 */
package by.renvitro.parser

interface BannedRepository {
    fun addBan(id: String, url: String)
    fun isBanned(id: String): Boolean
}
