/*
 * Contract for local storage of categories (Adventure) and games (ArtworkMeta). It offers
 * synchronous lookups and lists, Rx Observable streams that follow stored data, and save, update
 * and remove calls. Lookups by id return nullable results, so callers must handle absence.
 */
package com.obnenor.colorbook.common.data.storage

import adventure2.Adventure
import app.artwork.ArtworkCategory
import app.artwork.ArtworkMeta
import io.reactivex.Completable
import io.reactivex.Observable

interface ContentStorage {
    //Categories
    val selectedGame: ArtworkMeta?
    val categories: List<Adventure>

    fun getCategoryById(id: String): Adventure?
    fun observeCategory(id: String): Observable<Adventure>
    fun observeCollections(): Observable<List<ArtworkCategory>>

    //Games
    fun getGame(id: String): ArtworkMeta?
    val games: List<ArtworkMeta>
    val collections: List<ArtworkCategory>
    val language: String?

    fun observeGame(id: String): Observable<ArtworkMeta>
    fun observeGames(): Observable<List<ArtworkMeta>>
    fun observeGames(ids: List<String>): Observable<List<ArtworkMeta>>

    fun saveGames(games: List<ArtworkMeta>)

    fun saveCategories(categories: List<Adventure>)
    fun updateCategories(categories: List<ArtworkCategory>)

    /**
     * saveGame and clearGameProgress report completion or errors through a Completable, while the
     * other writes return nothing.
     */
    fun saveGame(game: ArtworkMeta): Completable
    fun removeCategory(categoryId: String)
    fun removeGame(gameId: String)
    fun clearGameProgress(gameId : String): Completable
    fun removeGames(gameIds: List<String>)
}
