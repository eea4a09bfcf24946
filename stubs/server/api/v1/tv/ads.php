{
  "ads_from": "admob",
  "app_id": "ca-app-pub-3940256099942544~3347511713",
  "banners": [
    {"unit_id": "ca-app-pub-3940256099942544/6300978111"},
    {"unit_id": "ca-app-pub-3940256099942544/6300978111"},
    {"unit_id": "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID"},
    {"unit_id": "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID"},
    {"unit_id": "ca-app-pub-3940256099942544/6300978111"},
    {"unit_id": "ca-app-pub-3940256099942544/6300978111"},
    {"unit_id": "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID"},
    {"unit_id": "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID"}
  ]
}
