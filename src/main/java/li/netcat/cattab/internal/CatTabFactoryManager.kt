/*
 * Creates the Excel CatTabFactory by reflection on first access and caches it; that class must be
 * on the classpath and have a no-argument constructor.
 */
package li.netcat.cattab.internal

import li.netcat.cattab.CatTabFactory

object CatTabFactoryManager {

    val excelFactory: CatTabFactory by lazy { createExcelFactory() }

    private fun createExcelFactory(): CatTabFactory {
        val clazz = Class.forName("li.netcat.cattabxls.CatTabFactoryXls")
        return clazz.getDeclaredConstructor().newInstance() as CatTabFactory
    }

}
