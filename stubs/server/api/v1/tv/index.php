[
  {"tv_name": "Red One", "tv_icon": "http://localhost:8089/icons/1.png", "tv_link": "http://localhost:8089/live/1.m3u8"},
  {"tv_name": "Green Two", "tv_icon": "http://localhost:8089/icons/2.png", "tv_link": "http://localhost:8089/live/2.m3u8"},
  {"tv_name": "Blue Three", "tv_icon": "http://localhost:8089/icons/3.png", "tv_link": "http://localhost:8089/live/3.m3u8"},
  {"tv_name": "Yellow Four", "tv_icon": "http://localhost:8089/icons/4.png", "tv_link": ""}
]
