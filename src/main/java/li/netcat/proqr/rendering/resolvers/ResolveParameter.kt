package li.netcat.proqr.rendering.resolvers

// Indices are zero-based; messages show them one-based.
class ResolveParameter(val row: Array<String>, val recordIndex: Int, val renderEntityIndex: Int)
