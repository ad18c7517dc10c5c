package reporting

/** Report settings: flags by key. */
class ReportSettings {
    val flags = HashMap<String?, Boolean?>()

    fun setFlag(key: String?, value: Boolean?) {
        flags[key] = value
    }
}
